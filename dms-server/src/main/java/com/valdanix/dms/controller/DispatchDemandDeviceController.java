/*
 * REST endpoints under /dms/dispatch/demand/device that page, replace, add, delete and update the
 * devices attached to dispatch demands. Every handler takes a JSON body, logs it, forwards it
 * unchanged to the device service and maps any exception to a failed Result holding the exception
 * message. The controller adds no validation of its own.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dms.dto.DispatchDemandDeviceDto;
import com.valdanix.dms.dto.DispatchDemandDevicesDto;
import com.valdanix.dms.service.IDispatchDemandDeviceService;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms/dispatch/demand/device")
public class DispatchDemandDeviceController {

	private Logger logger = LoggerFactory.getLogger(DispatchDemandDeviceController.class);
	
	@Autowired
	private IDispatchDemandDeviceService service;
	
	
	/**
	 * Responds with a page of device DTOs selected by the posted criteria.
	 */
	@PostMapping("findPage")
	public Result<?> findPage(@RequestBody QueryCriteria criteria) {
		logger.info("findPage - {}", JSON.toJSONString(criteria));
		
		try {
			QueryResult<DispatchDemandDeviceDto> qr = service.findPage(criteria);
			
			return Result.newSuccess(qr);
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	@PostMapping("emptyAndReplace")
	public Result<?> emptyAndReplace(@RequestBody DispatchDemandDevicesDto dto) {
		logger.info("emptyAndReplace - {}", JSON.toJSONString(dto));
		
		try {
			// This is a single service call, and the success Result is sent only after it returns
			// without throwing.
			service.emptyAndReplace(dto);
			
			return Result.newSuccess();
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	@PostMapping("add")
	public Result<?> add(@RequestBody DispatchDemandDevicesDto dto) {
		logger.info("add - {}", JSON.toJSONString(dto));
		
		try {
			service.add(dto);
			
			return Result.newSuccess();
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	/**
	 * The body is a bare JSON array of record IDs, for example [3, 7]; an empty array is still
	 * forwarded to the service.
	 */
	@PostMapping("delete")
	public Result<?> delete(@RequestBody List<Long> idList) {
		logger.info("delete - {}", JSON.toJSONString(idList));
		
		try {
			service.delete(idList);
			
			return Result.newSuccess();
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	/**
	 * Takes one device DTO rather than the batch DTO used by add and emptyAndReplace.
	 */
	@PostMapping("update")
	public Result<?> update(@RequestBody DispatchDemandDeviceDto dto) {
		logger.info("update - {}", JSON.toJSONString(dto));
		
		try {
			service.update(dto);
			
			return Result.newSuccess();
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}

}
