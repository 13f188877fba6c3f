/*
 * Declares alarm counts over a start and end time window, either overall or narrowed by device
 * type or device id. It also declares a paged alarm query for one device that takes a code list.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceAlarm;
import com.valdanix.dto.QueryResult;

import java.util.List;

/**
 * 设备告警服务
 */
public interface IDeviceAlarmService {

	public long countOfDeviceAlarm(long startTime, long endTime);

	public long countOfDeviceAlarmByDeviceType(String deviceType, long startTime, long endTime);

	public long countOfDeviceAlarmByDeviceId(String deviceId, long startTime, long endTime);

	public QueryResult<DeviceAlarm> getDeviceAlarmsByDeviceId(String deviceId, List<String> codeList, long startTime,
			long endTime, int pageIndex, int pageSize);

}
