package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceLog;
import com.valdanix.dto.QueryResult;

/**
 * 设备日志服务
 */
public interface IDeviceLogService {

	/**
	 * Pages the logs of a device code and device type in the time range.
	 */
	public QueryResult<DeviceLog> getDeviceLogsByTime(String deviceCode, String deviceType, long startTime, long endTime,
			int pageIndex, int pageSize);

	/**
	 * Same as above, further narrowed by the log type.
	 */
	public QueryResult<DeviceLog> getDeviceLogsByTime(String deviceCode, String deviceType, String logType, long startTime,
			long endTime, int pageIndex, int pageSize);

}
