/*
 * Publishes a device message to Kafka twice. The first send goes to the topic of the DAS node the
 * target device is connected to, found from its stored status. The second goes to the topic shared
 * by all DAS nodes for the target device type. Both sends wrap the message in a new CacheMsgWrap
 * keyed by the source device id, and a publish failure is logged rather than thrown.
 */
package com.valdanix.dms.bean;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dms.service.impl.DeviceStatusServiceImpl;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class MsgSender {

	private static final Logger logger = LoggerFactory.getLogger(MsgSender.class);
	
	/**
	 * Qualifier that selects the injected producer, so it must equal the name the producer bean is
	 * registered under.
	 */
	public static final String BEAN_NAME_KAFKA_PRODUCER = "dmsToDasProducer";
	@Autowired
	@Qualifier(BEAN_NAME_KAFKA_PRODUCER)
	private IProducer producer;
	
	@Autowired
	private DeviceStatusServiceImpl deviceStatusService;
	
	public void sendToQueue(IMsg msg) {
		if (msg == null) {
			return;
		}

		// 立即发送至所连接的DAS
		sendToTheDas(msg);
		// 发送至所有DAS
		sendToAllDas(msg);
	}

	private void sendToTheDas(IMsg msg) {
		// The status key is type and id joined with no separator, for example type "A1" and id
		// "007" give "A1007".
		String deviceId = msg.getTargetDeviceType() + msg.getTargetDeviceId();
		DeviceStatus deviceStatus = deviceStatusService.getDeviceStatus(deviceId);
		// A missing status or a disconnected device skips only the direct send, with a warning.
		if (deviceStatus == null) {
			logger.warn("sendToTheDas - no status for deviceId:{}. can not send msg: {}", deviceId, msg);
			return;
		}
		
		if(!deviceStatus.isConnected()) {
			logger.warn("sendToTheDas - deviceId:{} is not connected: {}. can not send msg: {}", deviceId, JSON.toJSONString(deviceStatus), msg);
			return;
		}
		
		String nodeId = deviceStatus.getNodeId();
		String topic = DasTopic.getDasNodeTopic(nodeId); 
		publishMessage(topic, msg.getSourceDeviceId(), new CacheMsgWrap(msg));
		
		logger.info("sendToTheDas - msg sent to das node. topic:{} msg:{}", topic, msg);
	}

	private void sendToAllDas(IMsg msg) {
		String topic = DasTopic.getDasTopic(msg.getTargetDeviceType());
		publishMessage(topic, msg.getSourceDeviceId(), new CacheMsgWrap(msg));
		
		logger.info("sendToAllDas - msg sent to das nodes. topic:{} msg:{}", topic, msg);
	}
	
	private void publishMessage(String topic, String key, Object data) {
		KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, data);
		try {
			// Exceptions are swallowed after logging, so callers of sendToQueue never learn that a
			// publish failed.
			producer.send(kafkaMsg);
		} catch (Exception e) {
			logger.error("publishMessage exception", e);
		}
	}
}
