/*
 * Serves a GET endpoint under /dms that returns one node's connection logs for a time window, one
 * page at a time. The window and paging are checked first, then passed to the service. The
 * service's QueryResult is wrapped as a success. Invalid input, or a null from the service, gives
 * a failed Result instead.
 */
package com.valdanix.dms.controller;

import com.google.common.base.Strings;
import com.valdanix.dms.entity.DasConnectionLog;
import com.valdanix.dms.service.impl.DasConnectionLogServiceImpl;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms")
public class DasConnectionLogController {

	private static final Logger logger = LoggerFactory
			.getLogger(DasConnectionLogController.class);

	@Autowired
	DasConnectionLogServiceImpl dasConnectionLogServiceImpl;

	@RequestMapping(value = "/getDasConnectionLogsByNodeId", method = RequestMethod.GET)
	public Result<?> getDasConnectionLogsByNodeId(String nodeId,
			Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
		logger.info(
				"getDasConnectionLogsByNodeId - nodeId::{},beginTime:{}],endTime:{}],pageIndex:{}],pageSize:{}",
				nodeId, beginTime, endTime, pageIndex, pageSize);

		// The window must be positive and strictly increasing, so equal bounds fail too
		// (beginTime=endTime=1000 is rejected). Time is checked before nodeId, so a request with
		// both wrong gets the time message.
		if (beginTime == null || endTime == null || beginTime >= endTime
				|| beginTime <= 0 || endTime <= 0)
			return Result.newFaild("无效的时间段。");

		// Pages are numbered from 1, so a pageIndex of 0 or below is rejected.
		if (Strings.isNullOrEmpty(nodeId) || pageIndex == null
				|| pageSize == null || pageIndex <= 0 || pageSize <= 0)
			return Result.newFaild("参数错误");

		QueryResult<DasConnectionLog> result = dasConnectionLogServiceImpl
				.getDasConnectionLogsByNodeId(nodeId, beginTime, endTime,
						pageIndex, pageSize);
		// A null from the service becomes a failure that names the nodeId, not an empty success.
		if (result == null)
			return Result.newFaild("该时间段内没有" + nodeId + "的连接信息。");

		return Result.newSuccess(result);
	}

}
