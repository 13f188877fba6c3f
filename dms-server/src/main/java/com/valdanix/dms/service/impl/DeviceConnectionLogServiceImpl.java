/*
 * Pages one device's connection log rows inside a createTime range, sorted by createTime in the
 * direction the caller names. It combines a range specification with a deviceId match. Unlike the
 * DAS log service, it returns the result even when nothing matches.
 */
package com.valdanix.dms.service.impl;

import static com.valdanix.dms.util.SpecificationUtil.equal;

import com.valdanix.dms.dao.DeviceConnectionLogDao;
import com.valdanix.dms.entity.DeviceConnectionLog;
import com.valdanix.dms.service.IDeviceConnectionLogService;
import com.valdanix.dms.util.SpecificationUtil;
import com.valdanix.dto.QueryResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 设备连接日志服务
 */
@Service
public class DeviceConnectionLogServiceImpl implements IDeviceConnectionLogService {

	@Autowired
	private DeviceConnectionLogDao deviceConnectionLogDao;

	@Override
	public QueryResult<DeviceConnectionLog> getDeviceConnectionLogsByDeviceId(String deviceId, long startTime,
			long endTime, int pageIndex, int pageSize, String sort) {
		// Sort.Direction.fromString accepts asc or desc in any letter case and throws
		// IllegalArgumentException for any other text.
		return SpecificationUtil.findPage(deviceConnectionLogDao,
				SpecificationUtil.<DeviceConnectionLog>createdBetween(startTime, endTime).and(equal("deviceId", deviceId)),
				pageIndex, pageSize, Sort.by(Sort.Direction.fromString(sort), "createTime"));
	}

}
