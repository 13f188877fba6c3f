/*
 * Registers the device message consumer as a Spring bean, built from the bound Kafka settings and
 * the configured topic list. The bean exists only when a Kafka consumer group id is configured.
 */
package com.valdanix.dms.config;

import com.valdanix.dms.consumer.DeviceMsgConsumer;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Device Message Consumer Configuration
 */
@Configuration
@EnableConfigurationProperties({ DmsConsumerProperties.class, DmsKafkaProperties.class })
public class DmsConsumerCfg {

    private static final Logger logger = LoggerFactory.getLogger(DmsConsumerCfg.class);

    @Autowired
    private DmsConsumerProperties consumerProperties;
    @Autowired
    private DmsKafkaProperties kafkaProperties;

    // If dms.kafka.consumer.groupId is absent from the environment, this method is skipped and no
    // DeviceMsgConsumer bean exists.
    @Bean
    @ConditionalOnProperty(name = "dms.kafka.consumer.groupId")
    public DeviceMsgConsumer dmsConsumer() {
        logger.info(">>>>> DMS: bean for consumer");
        // The topics value is compiled as a regular expression, so a malformed value throws
        // PatternSyntaxException and fails context startup.
        return new DeviceMsgConsumer(kafkaProperties.getKafka(), Pattern.compile(consumerProperties.getTopics()));
    }
}
