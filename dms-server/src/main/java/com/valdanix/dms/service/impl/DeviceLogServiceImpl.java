/*
 * Serves paged device-log queries over a createTime window through SpecificationUtil, with device
 * code, device type and log type as optional equality filters; pages start at 1 and come back in
 * ascending createTime order.
 */
package com.valdanix.dms.service.impl;

import static com.valdanix.dms.util.SpecificationUtil.equal;

import com.valdanix.dms.dao.DeviceLogDao;
import com.valdanix.dms.entity.DeviceLog;
import com.valdanix.dms.service.IDeviceLogService;
import com.valdanix.dms.util.SpecificationUtil;
import com.valdanix.dto.QueryResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 设备日志服务：设备编号、设备类型、日志类型为空时不作筛选
 */
@Service
public class DeviceLogServiceImpl implements IDeviceLogService {

	@Autowired
	private DeviceLogDao deviceLogDao;

	@Override
	public QueryResult<DeviceLog> getDeviceLogsByTime(String deviceCode, String deviceType, long startTime, long endTime,
			int pageIndex, int pageSize) {
		// Passing null as logType makes equal return null, so the four-filter overload runs with
		// no log-type condition.
		return getDeviceLogsByTime(deviceCode, deviceType, null, startTime, endTime, pageIndex, pageSize);
	}

	@Override
	public QueryResult<DeviceLog> getDeviceLogsByTime(String deviceCode, String deviceType, String logType, long startTime,
			long endTime, int pageIndex, int pageSize) {
		// Both window ends are inclusive, since createdBetween uses a between predicate, so a row
		// made exactly at endTime is counted.
		return SpecificationUtil.findPage(deviceLogDao,
				SpecificationUtil.<DeviceLog>createdBetween(startTime, endTime).and(equal("deviceCode", deviceCode))
						.and(equal("deviceType", deviceType)).and(equal("logType", logType)),
				pageIndex, pageSize, Sort.by("createTime"));
	}

}
