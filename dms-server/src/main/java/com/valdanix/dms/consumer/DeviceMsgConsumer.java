/*
 * Concrete Kafka listener that starts consuming once Spring has injected its handler and then
 * hands each record's topic and JSON value to DmsMsgHandler. It has no stereotype annotation, so
 * its properties and topic pattern come from wherever it is declared as a bean.
 */
package com.valdanix.dms.consumer;

import com.valdanix.dms.util.DateUtil;

import java.util.Date;
import java.util.regex.Pattern;

import jakarta.annotation.PostConstruct;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public class DeviceMsgConsumer extends AbstractKafkaListener {

    private static final Logger logger = LoggerFactory.getLogger(DeviceMsgConsumer.class);

    @Autowired
    private DmsMsgHandler handler;
    
    public DeviceMsgConsumer(KafkaProperties kafkaProperties, Pattern topicPattern) {
        super(kafkaProperties, topicPattern);
    }

    /**
     * Starts consuming once the fields are injected, so no record meets a null handler.
     */
    @PostConstruct
    public void init() {
        try {
            // A start failure is only logged, so the application keeps running without consuming.
            start();
        } catch (Exception e) {
            logger.error("DeviceMsgConsumer - start exception", e);
        }
    }

    @Override
    protected boolean handleMessage(ConsumerRecords<String, String> records) {
        for (ConsumerRecord<String, String> record : records) {
           // The debug line shows the record timestamp with millisecond precision, plus the key
           // and the topic-partition-offset position.
           logger.debug("dms - handleMessage - timestamp:{}, key:{}, offset:{}-{}-{}, value:{}",
                    DateUtil.format(new Date(record.timestamp()),"yyyy-MM-dd HH:mm:ss.SSS"), record.key(),
                    record.topic(), record.partition(), record.offset(),
                    record.value());

           // Records are handled one at a time in batch order. An exception from the handler
           // leaves the loop, and the later records of the batch go unhandled.
           handler.handleMessage(record.topic(), record.value());
        }

        // Every batch that finishes the loop returns true, whatever each record's outcome was.
        return true;
    }
}
