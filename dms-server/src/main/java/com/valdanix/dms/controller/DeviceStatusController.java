/*
 * Exposes GET endpoints under "dms" that look up device status for one id or for many, delegate to
 * DeviceStatusServiceImpl and wrap the result in a Result. The single lookup rejects a blank id
 * and turns any exception into a failure Result. The batch lookup rejects only a null or empty
 * array and has no catch, so service exceptions propagate to Spring.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dms.service.impl.DeviceStatusServiceImpl;
import com.valdanix.dto.Result;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 描述:设备状态查询接口
 **/
@RestController
@RequestMapping("dms")
public class DeviceStatusController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceStatusController.class);

    @Autowired
    private DeviceStatusServiceImpl deviceStatusService;


    /**
     * 描述:设备状态查询接口
     *
     * @param deviceId, 参数不能为空
     */
    @RequestMapping(value = "getDeviceStatus", method = RequestMethod.GET)
    public Result<?> getDeviceStatus(String deviceId) {
        logger.info("getDeviceStatus - deviceId:{}", deviceId);
        try {
            // Preconditions throws IllegalArgumentException for a null, empty or whitespace-only
            // id. The catch below turns it into a failure Result whose message is the text given
            // here.
            Preconditions.checkArgument(StringUtils.isNotBlank(deviceId), "deviceId不能为空");
            DeviceStatus status = deviceStatusService.getDeviceStatus(deviceId);
            return Result.newSuccess(status);
        } catch (Exception e) {
            // The second call logs the stack trace. The caller only gets e.getMessage(), which may
            // be null.
            logger.error("deviceStatusService.getDeviceStatus is error!!!");
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * 描述:批量查询设备状态
     *
     * @param deviceIds, 设备id数组
     */
    @RequestMapping(value = "getDeviceStatusBatch", method = RequestMethod.GET)
    public Result<?> getDeviceStatusBatch(String[] deviceIds) {
        logger.info("getDeviceStatusBatch - deviceIds:{}", JSON.toJSONString(deviceIds));
        // Only a missing or zero-length array is rejected. An array such as ["", null] passes and
        // reaches the service as is.
        if (deviceIds == null || deviceIds.length <= 0) {
            return Result.newFaild("无效的参数。");
        }

        // Without a try/catch, an exception here reaches Spring's error handling and does not
        // become a failure Result.
        List<DeviceStatus> statuses = deviceStatusService.getDeviceStatusBatch(deviceIds);
        return Result.newSuccess(statuses);
    }
}
