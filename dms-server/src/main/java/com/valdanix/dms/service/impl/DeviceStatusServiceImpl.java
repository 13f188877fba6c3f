/*
 * Keeps each device's latest connection state in the central cache, reports each change to
 * DasStatusServiceImpl under the DAS node id, and writes one connection-log row per message. Reads
 * come straight from the cache.
 */
package com.valdanix.dms.service.impl;

import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.dms.dao.DeviceConnectionLogDao;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dms.entity.DeviceConnectionLog;
import com.valdanix.dms.service.IDeviceStatusService;
import com.valdanix.dms.service.IDmsMsgProcessor;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 设备状态信息服务：状态保存在缓存中，键为 deviceType + deviceId
 */
@Service
public class DeviceStatusServiceImpl implements IDmsMsgProcessor<DeviceConnectionMsg>, IDeviceStatusService {

	private static final Logger logger = LoggerFactory.getLogger(DeviceStatusServiceImpl.class);

	@Autowired
	private ICentralCacheService ccs;

	@Autowired
	private DasStatusServiceImpl dasStatusService;

	@Autowired
	private DeviceConnectionLogDao deviceConnectionLogDao;

	@Override
	public void processMsg(DeviceConnectionMsg msg) {
		// Example: type T1 and id 001 give the device id T1001 and the cache key
		// dms:device:status:T1001.
		String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
		DeviceStatus status = new DeviceStatus();
		status.setDeviceId(deviceId);
		status.setConnected(msg.isConnected());
		status.setNodeId(msg.getDasNodeId());
		status.setTime(System.currentTimeMillis());
		// The cache write comes first, so if it throws, neither the node update nor the log row
		// happens.
		ccs.putObject(getCcsKey(deviceId), status);

		dasStatusService.updateDeviceConnection(msg.getDasNodeId(), deviceId, msg.isConnected());

		DeviceConnectionLog log = new DeviceConnectionLog();
		log.setDeviceId(deviceId);
		log.setNodeId(msg.getDasNodeId());
		log.setConnected(msg.isConnected());
		// Reusing the status time keeps the log row and the cached status on the same millisecond.
		log.setCreateTime(status.getTime());
		deviceConnectionLogDao.save(log);
		logger.info("processMsg - deviceId:{} connected:{} nodeId:{}", deviceId, msg.isConnected(), msg.getDasNodeId());
	}

	@Override
	public DeviceStatus getDeviceStatus(String deviceId) {
		return ccs.getObject(getCcsKey(deviceId), DeviceStatus.class);
	}

	/**
	 * Devices with no known status are left out.
	 */
	@Override
	public List<DeviceStatus> getDeviceStatusBatch(String[] deviceIds) {
		// Results keep the order of deviceIds, and a repeated id appears once for each time it
		// occurs.
		List<DeviceStatus> list = new ArrayList<>();
		for (String deviceId : deviceIds) {
			DeviceStatus status = getDeviceStatus(deviceId);
			if (status != null) {
				list.add(status);
			}
		}
		return list;
	}

	/**
	 * The tests delete keys with this same prefix when they clean up, so changing the prefix
	 * changes what they clear.
	 */
	private String getCcsKey(String deviceId) {
		return "dms:device:status:" + deviceId;
	}

}
