/*
 * Serves device-tenant lookups by device id, tenant id or device type. Each method passes its
 * argument straight to the injected IDeviceTenantService and wraps the returned list in a success
 * Result.
 */
package com.valdanix.dms.api.service;

import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dms.service.IDeviceTenantService;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceTenantApiServiceImpl implements IDeviceTenantApiService {

	@Autowired
	private IDeviceTenantService deviceTenantService;

	@Override
	public Result<List<DeviceTenantDto>> getByDeviceId(String deviceId) {
		List<DeviceTenantDto> list = deviceTenantService.getByDeviceId(deviceId);
		// There is no try/catch here, so an exception from the lookup reaches the caller instead
		// of becoming a failed Result as it does in DmsApiServiceImpl.
		return Result.newSuccess(list);
	}

	@Override
	public Result<List<DeviceTenantDto>> getByTenantId(String tenantId) {
		List<DeviceTenantDto> list = deviceTenantService.getByTenantId(tenantId);
		return Result.newSuccess(list);
	}

	@Override
	public Result<List<DeviceTenantDto>> getByDeviceType(String deviceType) {
		List<DeviceTenantDto> list = deviceTenantService.getByDeviceType(deviceType);
		return Result.newSuccess(list);
	}
}
