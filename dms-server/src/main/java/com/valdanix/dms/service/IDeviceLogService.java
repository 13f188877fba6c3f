package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceLog;
import com.valdanix.dto.QueryResult;

/**
 * 设备日志服务
 */
public interface IDeviceLogService {

	/**
	 * Pages a device's logs in the time range for one transaction sequence.
	 */
	public QueryResult<DeviceLog> getDeviceLogsByTime(String deviceId, String txnSeq, long startTime, long endTime,
			int pageIndex, int pageSize);

	/**
	 * Same as above, further narrowed by the control value.
	 */
	public QueryResult<DeviceLog> getDeviceLogsByTime(String deviceId, String txnSeq, String control, long startTime,
			long endTime, int pageIndex, int pageSize);

}
