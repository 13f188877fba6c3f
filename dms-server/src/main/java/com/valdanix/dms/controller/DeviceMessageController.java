/*
 * Accepts a device message as a JSON POST body, logs it and passes it to the injected
 * IDmsApiService's sendMsg.
 */
package com.valdanix.dms.controller;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.api.service.IDmsApiService;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备消息发送接口
 *
 */
@RestController
@RequestMapping("dms")
public class DeviceMessageController {

	private static final Logger logger = LoggerFactory.getLogger(DeviceMessageController.class);

    @Autowired
    private IDmsApiService dmsApiService;

    /**
     * 发送消息
     * @param msg
     * @return
     */
    @RequestMapping(value = "sendMsg", method = RequestMethod.POST)
	public Result<?> sendMsg(@RequestBody DeviceMsg msg) {
		
    	logger.info("sendMsg - msg:{}", msg);
    	
		// No validation happens here. The service's own Result is returned as it is rather than
		// wrapped, so that service alone decides success or failure.
		return dmsApiService.sendMsg(msg);
	}


    

}
