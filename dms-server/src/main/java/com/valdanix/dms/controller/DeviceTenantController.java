/*
 * Manages device-to-tenant bindings under "dms/tenant". The POST endpoints add or remove bindings
 * through IDeviceTenantService. The GET endpoints query bindings through IDeviceTenantApiService
 * and return that service's Result unchanged. Every handler logs its input, catches any exception,
 * logs it with the stack trace and returns a failure Result carrying e.toString(), which is the
 * exception class name plus its message. No handler validates its arguments, so null or blank
 * values go straight to the services.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.dms.api.service.IDeviceTenantApiService;
import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dms.service.IDeviceTenantService;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("dms/tenant")
public class DeviceTenantController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceTenantController.class);

    @Autowired
    private IDeviceTenantService deviceTenantService;
    @Autowired
    private IDeviceTenantApiService deviceTenantApiService;

    @PostMapping("add")
    public Result<?> add(@RequestBody Map<String, Object> map) {
        logger.info("add, {}", JSON.toJSONString(map));
        try {
            // If "tenantId" is absent, get returns null and toString throws NullPointerException,
            // which becomes a failure Result. A numeric JSON value also works: 42 becomes "42".
            String tenantId = map.get("tenantId").toString();
            // The cast is unchecked. Numbers inside the JSON array stay non-String elements and
            // fail only when the service uses them. A missing key passes null. A non-list value
            // throws ClassCastException, which is caught below.
            List<String> deviceIdList = (List<String>) map.get("deviceIdList");
            deviceTenantService.add(tenantId, deviceIdList);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @PostMapping("deleteByIdList")
    public Result<?> deleteByIdList(@RequestBody List<String> idList) {
        logger.info("deleteByIdList, {}", JSON.toJSONString(idList));
        try {
            deviceTenantService.deleteByIdList(idList);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @PostMapping("deleteByTenantIdAndDeviceId")
    public Result<?> deleteByTenantIdAndDeviceId(String tenantId, String deviceId) {
        logger.info("deleteByTenantIdAndDeviceId, tenantId:{} deviceId:{}", tenantId, deviceId);
        try {
            deviceTenantService.deleteByTenantIdAndDeviceId(tenantId, deviceId);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @PostMapping("deleteByTenantId")
    public Result<?> deleteByTenantId(String tenantId) {
        logger.info("deleteByTenantId, tenantId:{}", tenantId);
        try {
            deviceTenantService.deleteByTenantId(tenantId);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @PostMapping("deleteByDeviceId")
    public Result<?> deleteByDeviceId(String deviceId) {
        logger.info("deleteByDeviceId, deviceId:{}", deviceId);
        try {
            deviceTenantService.deleteByDeviceId(deviceId);
            return Result.newSuccess();
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @GetMapping("getByDeviceId")
    public Result<List<DeviceTenantDto>> getByDeviceId(@RequestParam("deviceId") String deviceId) {
        logger.info("the Method[getByDeviceId] deviceId:{}", deviceId);
        try {
            // Success or failure is decided by the API service's own Result. The catch only covers
            // exceptions it throws.
            return deviceTenantApiService.getByDeviceId(deviceId);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @GetMapping("getByTenantId")
    public Result<List<DeviceTenantDto>> getByTenantId(@RequestParam("tenantId") String tenantId) {
        logger.info("getByTenantId, tenantId:{}", tenantId);
        try {
            // Same delegation pattern as getByDeviceId, keyed by tenant.
            return deviceTenantApiService.getByTenantId(tenantId);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }

    @GetMapping("getByDeviceType")
    public Result<List<DeviceTenantDto>> getByDeviceType(@RequestParam("deviceType") String deviceType) {
        logger.info("getByDeviceType, deviceType:{}", deviceType);
        try {
            // Same delegation pattern, keyed by device type.
            return deviceTenantApiService.getByDeviceType(deviceType);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return Result.newFaild(e.toString());
        }
    }
}
