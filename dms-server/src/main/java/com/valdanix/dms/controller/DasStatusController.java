/*
 * Exposes GET /dms/getDasStatus, which rejects a null or empty nodeId and otherwise returns the
 * status the service looks up for that node, wrapped in a success Result.
 */
package com.valdanix.dms.controller;

import com.google.common.base.Strings;
import com.valdanix.dms.dto.DasStatus;
import com.valdanix.dms.service.impl.DasStatusServiceImpl;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms")
public class DasStatusController {

	private static final Logger logger = LoggerFactory
			.getLogger(DasStatusController.class);

	@Autowired
	DasStatusServiceImpl dasStatusServiceImpl;

	@RequestMapping(value = "/getDasStatus", method = RequestMethod.GET)
	public Result<?> getDasStatus(String nodeId) {
		logger.info("getDasStatus - nodeId:{}", nodeId);
		if (Strings.isNullOrEmpty(nodeId))
			return Result.newFaild("nodeId不能为空。");

		// There is no null check on the looked-up status, so whatever the service returns is
		// wrapped as a success.
		DasStatus status = dasStatusServiceImpl.getDasStatus(nodeId);

		return Result.newSuccess(status);
	}

}
