/*
 * Declares a service contract for looking up device status, for one device id or for an array of
 * ids.
 */
package com.valdanix.dms;

import com.valdanix.dms.entity.DeviceStatus;

import java.util.List;

/**
 * 设备状态服务接口
 */
public interface IDeviceStatusService {
	public DeviceStatus getDeviceStatus(String deviceId);
	
	public List<DeviceStatus> getDeviceStatusBatch(String[] deviceIds);
}
