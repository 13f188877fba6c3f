/*
 * Declares lookups of device–tenant associations by device id, tenant id or device type, each
 * returning a Result that wraps a list of DeviceTenantDto.
 */
package com.valdanix.dms.api.service;

import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dto.Result;

import java.util.List;

public interface IDeviceTenantApiService {

    /**
     * 根据设备id获取其关联的租户信息
     */
    Result<List<DeviceTenantDto>> getByDeviceId(String deviceId);

    /**
     * 根据租户id获取其关联的设备信息
     */
    Result<List<DeviceTenantDto>> getByTenantId(String tenantId);

    /**
     * 根据设备类型获取其关联的租户信息
     */
    Result<List<DeviceTenantDto>> getByDeviceType(String deviceType);
}
