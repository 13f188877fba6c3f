/*
 * Kafka reconsumption consumer: the constructor passes the properties and topic pattern to
 * AbstractDataConsumer, and each record's topic and value go to CacheMsgHandler.
 */
package com.valdanix.dms.consumer;

import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.consumer.AbstractDataConsumer;

import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DataReConsumer extends AbstractDataConsumer{

    private static final Logger logger = LoggerFactory.getLogger(DataReConsumer.class);

    @Autowired
    private CacheMsgHandler handler;

    public DataReConsumer(KafkaReConsumeProperties reConsumeProperties,
                          Pattern pattern) {
        super(reConsumeProperties, pattern);
    }

    @Override
    public void handleMessage(ConsumerRecord<String,String> record) {
       // The measured time covers parsing and handing off the message. It also includes the
       // processing itself when the handler's pool is full and runs the task on this thread.
       long time = System.currentTimeMillis();
       handler.handleMessage(record.topic(), record.value());
        logger.info("the Method[handleMessage] is cost[{}] ", System.currentTimeMillis() - time);
    }
}
