/*
 * Declares event counts over a start and end time window, either overall or narrowed by device
 * type or device id. It also declares a paged event query for one device that takes a code list.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceEvent;
import com.valdanix.dto.QueryResult;

import java.util.List;

/**
 * 设备事件服务
 */
public interface IDeviceEventService {

	public long countOfDeviceEvent(long startTime, long endTime);

	public long countOfDeviceEventByDeviceType(String deviceType, long startTime, long endTime);

	public long countOfDeviceEventByDeviceId(String deviceId, long startTime, long endTime);

	public QueryResult<DeviceEvent> getDeviceEventsByDeviceId(String deviceId, List<String> codeList, long startTime,
			long endTime, int pageIndex, int pageSize);

}
