/*
 * Creates the device message consumer when a consumer group id is configured. It passes in the
 * nested Kafka settings and a topic pattern compiled from the consumer properties.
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

@Configuration
@EnableConfigurationProperties({ConsumerProperties.class, DmsKafkaProperties.class})
public class DmsConsumerCfg {
    private static final Logger logger = LoggerFactory.getLogger(DmsConsumerCfg.class);

    @Autowired
    private ConsumerProperties consumerProperties;
    @Autowired
    private DmsKafkaProperties kafkaProperties;



    @Bean
    @ConditionalOnProperty(name = "dms.kafka.consumer.groupId")
    public DeviceMsgConsumer dmsConsumer(){
        logger.info(">>>>> DMS: bean for consumer");
        // The topics property is treated as a regular expression; if it is null or not a valid
        // pattern, compiling it fails bean creation.
        return new DeviceMsgConsumer(kafkaProperties.getKafka(), Pattern.compile(consumerProperties.getTopics()));
    }
}
