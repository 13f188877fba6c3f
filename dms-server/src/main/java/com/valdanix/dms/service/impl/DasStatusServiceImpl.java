/*
 * Tracks which device ids are online on each DAS node, kept as one set per node in the central
 * cache. updateDeviceConnection adds or removes single devices, processMsg deletes a node's whole
 * set on disconnect, and getDasStatus reads the set back.
 */
package com.valdanix.dms.service.impl;

import com.google.common.base.Joiner;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.dms.dto.DasStatus;
import com.valdanix.dms.service.IDasStatusService;
import com.valdanix.dms.service.IDmsMsgProcessor;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * DAS状态信息服务
 */
@Service
public class DasStatusServiceImpl implements IDmsMsgProcessor<DasConnectionMsg>, IDasStatusService {

	private static final Logger				logger	= LoggerFactory.getLogger(DasStatusServiceImpl.class);

	@Autowired
	private ICentralCacheService			ccs;

	@Override
	public void processMsg(DasConnectionMsg msg) {
		String nodeId = msg.getDasNodeId();
		String ccsKey = getCcsKey(nodeId);
		// Only disconnects act here; a connect message does not create the key.
		if (!msg.isConnected()) {
			ccs.removeObject(ccsKey);
		}
	}

	@Override
	public DasStatus getDasStatus(String nodeId) {
		String ccsKey = getCcsKey(nodeId);
		// Returns null rather than an empty status when the node has no key, for example after a
		// disconnect removed it.
		if (!ccs.containsKey(ccsKey)) {
			return null;
		}
		Set<String> set = ccs.getObjectsFromSet(ccsKey, String.class);
		DasStatus status = new DasStatus(nodeId);
		status.setOnlineDeviceIdSet(set);
		return status;
	}

	public void updateDeviceConnection(String nodeId, String deviceId, boolean isConnected) {
		String ccsKey = getCcsKey(nodeId);
		if (isConnected) {
			ccs.putObjectToSet(ccsKey, deviceId);
		}
		else {
			ccs.removeObjectFromSet(ccsKey, deviceId);
		}
	}

	private String getCcsKey(String nodeId) {
		// Node "n1" maps to key dms:das:status:n1.
		return Joiner.on(":").join("dms", "das", "status", nodeId);
	}

}
