/*
 * Routes each DAS message to the services that handle its kind, with each call run through process
 * so that its exception is logged under a short name. A DAS node connection message reaches only
 * the node-status service and a connection-log row. Any other message goes to its type-specific
 * handler when one exists, then to the message, real-time and statistics handlers, and last to the
 * message log when that is enabled.
 */
package com.valdanix.dms.service.impl;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.dms.config.DmsProperties;
import com.valdanix.dms.dao.DasConnectionLogDao;
import com.valdanix.dms.dao.MsgLogDao;
import com.valdanix.dms.entity.DasConnectionLog;
import com.valdanix.dms.entity.MsgLog;
import com.valdanix.dms.service.IDeviceMessageStatistic;
import com.valdanix.dms.service.IDmsMsgProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 处理来自DAS的每条消息：交给处理该类消息的各个服务，一个服务失败不影响其他服务
 */
@Service
public class DeviceManageServiceImpl implements IDmsMsgProcessor<IMsg> {

	private static final Logger logger = LoggerFactory.getLogger(DeviceManageServiceImpl.class);

	@Autowired
	private DasStatusServiceImpl dasStatusService;
	@Autowired
	private DeviceStatusServiceImpl deviceStatusService;
	@Autowired
	private DeviceDataServiceImpl deviceDataService;
	@Autowired
	private DeviceMessageServiceImpl deviceMessageService;
	@Autowired
	private DeviceMsgRealTimeImpl deviceMsgRealTime;
	@Autowired
	private IDeviceMessageStatistic deviceMessageStatistic;
	@Autowired
	private DasConnectionLogDao dasConnectionLogDao;
	@Autowired
	private MsgLogDao msgLogDao;
	@Autowired
	private DmsProperties dmsProperties;

	@Override
	public void processMsg(IMsg msg) {
		if (msg instanceof DasConnectionMsg) {
			DasConnectionMsg dasMsg = (DasConnectionMsg) msg;
			process("dasStatus", () -> dasStatusService.processMsg(dasMsg));
			process("dasConnectionLog", () -> saveDasConnectionLog(dasMsg));
			// Returning here keeps node connection messages out of the generic message, real-time,
			// statistics and log handlers below.
			return;
		}

		if (msg instanceof DeviceConnectionMsg) {
			process("deviceStatus", () -> deviceStatusService.processMsg((DeviceConnectionMsg) msg));
		}
		if (msg instanceof DeviceDataMsg) {
			process("deviceData", () -> deviceDataService.processMsg((DeviceDataMsg) msg));
		}
		// Device connection and device data messages fall through to these calls too, so each one
		// reaches both its own handler and the generic ones.
		process("deviceMessage", () -> deviceMessageService.processMsg(msg));
		process("deviceMsgRealTime", () -> deviceMsgRealTime.processMsg(msg));
		process("deviceMessageStatistic", () -> deviceMessageStatistic.processMsg(msg));
		// Boolean.TRUE.equals treats an unset (null) property as off.
		if (Boolean.TRUE.equals(dmsProperties.getMsgDbSaveEnabled())) {
			process("msgLog", () -> saveMsgLog(msg));
		}
	}

	private void process(String name, Runnable processor) {
		try {
			processor.run();
		} catch (Exception e) {
			// Only Exception is caught, so an Error thrown by a handler still escapes and stops
			// the handlers after it.
			logger.error("processMsg - {} failed", name, e);
		}
	}

	private void saveDasConnectionLog(DasConnectionMsg msg) {
		DasConnectionLog log = new DasConnectionLog();
		log.setNodeId(msg.getDasNodeId());
		log.setConnected(msg.isConnected());
		log.setCreateTime(System.currentTimeMillis());
		dasConnectionLogDao.save(log);
	}

	private void saveMsgLog(IMsg msg) {
		MsgLog log = new MsgLog();
		log.setDeviceType(msg.getSourceDeviceType());
		// The stored device id is the type and the id joined with no separator, e.g. type T1 and
		// id 001 give T1001, the same form DeviceStatusServiceImpl uses.
		log.setDeviceId(msg.getSourceDeviceType() + msg.getSourceDeviceId());
		log.setMsgType(msg.getMsgType().name());
		log.setMsgCode(msg.getMsgCode());
		log.setParams(JSON.toJSONString(msg.getParams()));
		// createTime is the time of saving, not a time taken from the message.
		log.setCreateTime(System.currentTimeMillis());
		msgLogDao.save(log);
	}

}
