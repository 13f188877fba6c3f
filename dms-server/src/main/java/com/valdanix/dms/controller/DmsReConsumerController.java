/*
 * Plugs the DMS Kafka settings and message handler into AbstractReConsumerController under
 * "dms/reconsume". It does this through three overrides that the base class calls: the consumer to
 * run, its Kafka properties and its thread name.
 */
package com.valdanix.dms.controller;

import com.valdanix.device.data.reconsume.consumer.AbstractReConsumer;
import com.valdanix.device.data.reconsume.controller.AbstractReConsumerController;
import com.valdanix.dms.config.DmsConsumerProperties;
import com.valdanix.dms.config.DmsKafkaProperties;
import com.valdanix.dms.consumer.DmsMsgHandler;
import com.valdanix.dms.consumer.DmsReConsumer;

import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("dms/reconsume")
public class DmsReConsumerController extends AbstractReConsumerController {

    @Autowired
    private DmsKafkaProperties kafkaProperties;
    @Autowired
    private DmsConsumerProperties consumerProperties;
    @Autowired
    private DmsMsgHandler handler;

    @Override
    protected AbstractReConsumer getConsumer() {
        // Each call builds a new DmsReConsumer subscribed to every topic matching the configured
        // regex. Each record's value is cast to String and passed with its topic to DmsMsgHandler,
        // so a non-String value throws ClassCastException.
        return new DmsReConsumer(getConsumerProperties(), Pattern.compile(consumerProperties.getTopics()),
                record -> handler.handleMessage(record.topic(), (String) record.value()));
    }

    @Override
    protected KafkaProperties getConsumerProperties() {
        // Returns the Spring KafkaProperties nested in the DMS-specific configuration, not the
        // application's default Kafka block.
        return kafkaProperties.getKafka();
    }

    @Override
    protected String getThreadName() {
        return "dmsReConsumer";
    }
}
