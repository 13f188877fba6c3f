/*
 * Forwards device messages to Kafka. processMsg ignores DAS connection messages and any message
 * with no source device id or message code. It wraps the rest in CacheMsgWrap and publishes them
 * to the topic DmsKafkaTopics picks for the source device type and id. sendMsg takes a separate
 * path and hands the message to MsgSender.
 */
package com.valdanix.dms.service.impl;

import com.google.common.base.Strings;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsKafkaTopics;
import com.valdanix.dms.bean.MsgSender;
import com.valdanix.dms.service.IDeviceMessageService;
import com.valdanix.dms.service.IDmsMsgProcessor;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 设备消息服务
 */
@Service
public class DeviceMessageServiceImpl implements IDmsMsgProcessor<IMsg>, IDeviceMessageService {

	private static final Logger logger = LoggerFactory.getLogger(DeviceMessageServiceImpl.class);

	/**
	 * kafka消息生产者的Bean名称
	 */
	public static final String BEAN_NAME_KAFKA_PRODUCER = "dmsProducer";

	@Autowired
	@Qualifier(value=BEAN_NAME_KAFKA_PRODUCER)
	private IProducer producer;

	@Autowired
	private MsgSender msgSender;

	@Override
	public void processMsg(IMsg msg) {
		logger.info("processMsg - {}", msg);

		if (msg instanceof DasConnectionMsg) {
			return;
		}

		if (Strings.isNullOrEmpty(msg.getSourceDeviceId()) || Strings.isNullOrEmpty(msg.getMsgCode())) {
			logger.warn("processMsg - sourceDeviceId is empty or msgCode is empty:{}", msg);
			return;
		}

		String topic = DmsKafkaTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
		// The source device id is the record key, so all messages of one device share a key.
		publishMessage(topic, msg.getSourceDeviceId(), new CacheMsgWrap(msg));

		logger.info("processMsg - end, topic:{} {}", topic, msg);
	}

	/**
	 * 发送给kafka
	 * 
	 * @param topic
	 * @param key
	 * @param data
	 */
	private void publishMessage(String topic, String key, Object data) {
		long startTime = System.currentTimeMillis();

		KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, data);
		// Send failures are logged and swallowed, so processMsg returns normally and the message
		// is not retried here.
		try {
			producer.send(kafkaMsg);
		} catch (Exception e) {
			logger.error("publishMessage exception", e);
		}

		// The logged cost covers building and sending the record, including a failed attempt.
		logger.info("publishMessage - cost[{}] ", System.currentTimeMillis() - startTime);
	}

	@Override
	public void sendMsg(IMsg msg) {
		msgSender.sendToQueue(msg);
	}
}
