/*
 * Reads and saves per-device message records keyed by device id and message code through the
 * injected DeviceMsgRealTimeImpl. Lookups take either a single device/code pair or two lists, and
 * a POST saves a DeviceMsgRealTimeDto. Each handler logs its input and turns any exception into a
 * failure Result carrying the exception's toString.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.dms.dto.DeviceMsgRealTimeDto;
import com.valdanix.dms.service.impl.DeviceMsgRealTimeImpl;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms")
public class DeviceMsgRealTimeController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceMsgRealTimeController.class);

    @Autowired
    DeviceMsgRealTimeImpl deviceMsgRealTime;

    @RequestMapping(value = "/getMsgByDeviceIdAndMsgCode", method = RequestMethod.GET)
    public Result<DeviceMsgRealTimeDto> getMsgByDeviceIdAndMsgCode(@RequestParam String deviceId, @RequestParam String msgCode){
    	logger.info("getMsgByDeviceIdAndMsgCode - deviceId:{},msgCode:{}", deviceId, msgCode);
    	try {
			return Result.newSuccess(deviceMsgRealTime.find(deviceId, msgCode));
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return Result.newFaild(e.toString());
		}
    }

    @RequestMapping(value = "/batchMsgByDeviceIdAndMsgCode", method = RequestMethod.GET)
    public Result<?> batchMsgByDeviceIdAndMsgCode(@RequestParam List<String> deviceIds, @RequestParam List<String> msgCodes){
        logger.info("batchMsgByDeviceIdAndMsgCode - deviceIds:{},msgCodes:{}", deviceIds, msgCodes);
        try {
            return Result.newSuccess(deviceMsgRealTime.find(deviceIds, msgCodes));
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @RequestMapping(value = "/saveDeviceMsgCode", method = RequestMethod.POST)
    public Result saveDeviceMsgCode(@RequestBody DeviceMsgRealTimeDto dto) {
		logger.info("saveDeviceMsgCode - {}", JSONObject.toJSONString(dto));
		
		try {
			// The success Result carries no payload; the caller learns only that save completed
			// without throwing.
			deviceMsgRealTime.save(dto);
			return Result.newSuccess();
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return Result.newFaild(e.toString());
		}
		
	}
}
