/*
 * Declares management of device-to-tenant links: adding many devices to one tenant, and deleting
 * by link ids, tenant, device or both. It also declares listing of links by device, tenant or
 * device type.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.dto.DeviceTenantDto;

import java.util.List;

/**
 * 设备与租户关系服务
 *
 */
public interface IDeviceTenantService {

	public void add(String tenantId, List<String> deviceIds);

	/**
	 * 根据关系ID，批量删除关系
	 * 
	 * @param idList
	 */
	public void deleteByIdList(List<String> idList);

	public void deleteByTenantIdAndDeviceId(String tenantId, String deviceId);

	public void deleteByTenantId(String tenantId);
	
	public void deleteByDeviceId(String deviceId);

	public List<DeviceTenantDto> getByDeviceId(String deviceId);
	
	public List<DeviceTenantDto> getByTenantId(String tenantId);
	
	public List<DeviceTenantDto> getByDeviceType(String deviceType);

}
