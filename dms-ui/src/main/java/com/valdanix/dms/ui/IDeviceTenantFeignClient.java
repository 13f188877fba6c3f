/*
 * Declares the HTTP binding for device-tenant lookups: three GET queries under dms/tenant, each
 * returning a list of tenant records inside Result.
 */
package com.valdanix.dms.ui;

import com.valdanix.dms.api.service.IDeviceTenantApiService;
import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The service name comes from feign.service.dms and defaults to dms. contextId keeps this client's
 * configuration apart from the other client that targets the same service.
 */
@FeignClient(contextId = "deviceTenant", name = "${feign.service.dms:dms}", path = "dms/tenant", fallbackFactory = DeviceTenantFallbackFactory.class)
public interface IDeviceTenantFeignClient extends IDeviceTenantApiService {
    /**
     * The argument is sent as a required deviceId query parameter.
     */
    @GetMapping("getByDeviceId")
    Result<List<DeviceTenantDto>> getByDeviceId(@RequestParam("deviceId") String deviceId);

    @GetMapping("getByTenantId")
    Result<List<DeviceTenantDto>> getByTenantId(@RequestParam("tenantId") String tenantId);

    @GetMapping("getByDeviceType")
    Result<List<DeviceTenantDto>> getByDeviceType(@RequestParam("deviceType") String deviceType);

}
