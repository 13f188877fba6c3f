/*
 * Declares a paged query of one device's connection logs in a time window, with the sort passed as
 * a string.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceConnectionLog;
import com.valdanix.dto.QueryResult;

/**
 * 设备连接日志服务
 */
public interface IDeviceConnectionLogService {
	
	public QueryResult<DeviceConnectionLog> getDeviceConnectionLogsByDeviceId(String deviceId, long startTime,
			long endTime, int pageIndex, int pageSize, String sort);

}
