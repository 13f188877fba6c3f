/*
 * Serves one paged GET endpoint for device logs within a time window. The request can be narrowed
 * by device code, device type and log type, and the window and page values are checked first.
 */
package com.valdanix.dms.controller;

import com.valdanix.dms.service.impl.DeviceLogServiceImpl;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms")
public class DeviceLogController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceLogController.class);

    @Autowired
    DeviceLogServiceImpl deviceLogService;

    @RequestMapping(value = "/getDeviceLogsByTime", method = RequestMethod.GET)
    public Result<?> getDeviceLogsByTime(@RequestParam(required=false) String deviceCode, @RequestParam(required=false) String deviceType, @RequestParam(required=false) String logType,
    		Long beginTime, Long endTime, Integer pageIndex, Integer pageSize){
    	
    	logger.info("getDeviceLogsByTime - deviceCode:{},deviceType:{},logType:{},beginTime:{},endTime:{},pageIndex:{},pageSize:{}", 
    			deviceCode, deviceType, logType, beginTime, endTime, pageIndex, pageSize);
    
    	// The window must be present, non-zero at both ends and strictly ordered. For example,
    	// begin=1000, end=2000 passes, while begin=end=1000 or begin=0 fails.
    	if(!(beginTime != null && endTime != null && beginTime < endTime && beginTime != 0 && endTime != 0)){
    		return Result.newFaild("无效的时间参数");
    	}
    	if(!(pageIndex != null && pageSize != null && pageIndex > 0 && pageSize > 0)){
    		return Result.newFaild("无效的分页参数");
    	}
    	
        // The three optional filters are forwarded as received, or as null when absent; validation
        // covers only the time and paging values.
        return Result.newSuccess(deviceLogService.getDeviceLogsByTime(deviceCode, deviceType, logType, beginTime, endTime, pageIndex, pageSize));
    }
}
