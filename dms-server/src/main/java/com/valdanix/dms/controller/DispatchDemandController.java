/*
 * REST endpoints under /dms/dispatch/demand that save a dispatch demand and page through demands,
 * both passing the JSON body straight to the demand service. Each handler logs the body as JSON
 * and turns any exception into a failed Result holding the exception message.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dms.dto.DispatchDemandDto;
import com.valdanix.dms.service.IDispatchDemandService;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms/dispatch/demand")
public class DispatchDemandController {

	private Logger logger = LoggerFactory.getLogger(DispatchDemandController.class);
	
	@Autowired
	private IDispatchDemandService demandService;
	
	
	
	@PostMapping("save")
	public Result<?> save(@RequestBody DispatchDemandDto dto) {
		logger.info("save - {}", JSON.toJSONString(dto));
		
		try {
			// The DTO is passed on as received; the controller checks none of its fields.
			demandService.save(dto);
			
			return Result.newSuccess();
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	@PostMapping("findPage")
	public Result<?> findPage(@RequestBody QueryCriteria criteria) {
		logger.info("findPage - {}", JSON.toJSONString(criteria));
		
		try {
			// The QueryCriteria body is passed as is, and the service returns the page as a
			// QueryResult of DTOs.
			QueryResult<DispatchDemandDto> qr = demandService.findPage(criteria);
			
			return Result.newSuccess(qr);
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
}
