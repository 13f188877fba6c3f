/*
 * Declares DeviceStatus lookups for one device id or for an array of ids.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.dto.DeviceStatus;

import java.util.List;

/**
 * 设备状态信息服务
 */
public interface IDeviceStatusService {

	public DeviceStatus getDeviceStatus(String deviceId);

	public List<DeviceStatus> getDeviceStatusBatch(String[] deviceIds);

}
