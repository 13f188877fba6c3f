/*
 * Declares the HTTP binding for the dms service. It has GET endpoints for status, owners and paged
 * device info, plus a POST that sends a device message. Calls that fail go through
 * DmsFallbackFactory, which returns an error Result instead of throwing.
 */
package com.valdanix.dms.ui;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.api.service.IDmsApiService;
import com.valdanix.dms.dto.DeviceInfoDto;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 功能描述：dms微服务接口
 */
@FeignClient(contextId = "dms", name = "${feign.service.dms:dms}", path = "dms", fallbackFactory = DmsFallbackFactory.class)
public interface IDmsFeignClient extends IDmsApiService {

    /**
     * deviceId is a required query parameter.
     */
    @RequestMapping(value = "getDeviceStatus", method = {RequestMethod.GET})
    Result<DeviceStatus> getDeviceStatus(@RequestParam("deviceId") String deviceId);

    /**
     * The message is serialized into the POST request body, not query parameters. The untyped
     * Result carries no declared payload type.
     */
    @RequestMapping(value = "sendMsg", method = {RequestMethod.POST})
    Result<?> sendMsg(@RequestBody DeviceMsg msg);

    /**
     * deviceId is optional, so a null value leaves the parameter off the request.
     */
    @RequestMapping(value = "getOwnerIdByDeviceId", method = {RequestMethod.GET})
    Result<List<String>> getOwnerIdByDeviceId(@RequestParam(value = "deviceId", required = false) String deviceId);

    /**
     * All three parameters are optional, and a null value is simply left off the query. How the
     * service pages or defaults these values is decided remotely.
     */
    @RequestMapping(value = "getDeviceInfosByDeviceType", method = {RequestMethod.GET})
    Result<QueryResult<DeviceInfoDto>> getDeviceInfosByDeviceType(@RequestParam(value = "deviceType", required = false) String deviceType,
                                                                  @RequestParam(value = "pageIndex", required = false) Integer pageIndex,
                                                                  @RequestParam(value = "pageSize", required = false) Integer pageSize);

}
