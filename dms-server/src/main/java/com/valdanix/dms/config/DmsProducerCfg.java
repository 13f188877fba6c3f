/*
 * Builds two Kafka producer beans, told apart by the dmsProducer and dmsToDasProducer qualifiers,
 * that are configured the same way. Each takes only the bootstrap server list from the bound Kafka
 * properties, wraps it in a SimpleProducerConfig, and starts the producer before handing it to the
 * container.
 */
package com.valdanix.dms.config;

import com.google.common.base.Joiner;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Device Message Producer Configuration
 */
@Configuration
@EnableConfigurationProperties(DmsKafkaProperties.class)
public class DmsProducerCfg {

    private static final Logger logger = LoggerFactory.getLogger(DmsProducerCfg.class);

    @Autowired
    private DmsKafkaProperties kafkaProperties;

    @Bean
    @Qualifier("dmsProducer")
    public IProducer dmsProducer() throws Exception {
        logger.info(">>>>> DMS: bean for producer of DMS->data");
        // Only the bootstrap.servers entry of this map is used below; any other producer settings
        // it carries are not passed on.
        Map<String, Object> configs = kafkaProperties.getKafka().buildProducerProperties(null);
        // The unchecked cast expects a list: for example ["k1:9092", "k2:9092"] becomes
        // "k1:9092,k2:9092", and a value that is not a list throws ClassCastException.
        String brokerList = Joiner.on(",").join((List<String>)configs.get("bootstrap.servers"));

        SimpleProducerConfig producerConfig = new SimpleProducerConfig(brokerList, null);
        SimpleProcuder producer = new SimpleProcuder(producerConfig);
        // Started here so that clients receive a producer that is already running when it is
        // injected.
        producer.start();

        return producer;
    }

    @Bean
    @Qualifier("dmsToDasProducer")
    public IProducer dmsToDasProducer() throws Exception {
        logger.info(">>>>> DMS: bean for producer of DMS->DAS");
        // Same steps as dmsProducer, but a separate instance is created, so each qualifier gets
        // its own producer.
        Map<String, Object> configs = kafkaProperties.getKafka().buildProducerProperties(null);
        String brokerList = Joiner.on(",").join((List<String>)configs.get("bootstrap.servers"));

        SimpleProducerConfig producerConfig = new SimpleProducerConfig(brokerList, null);
        SimpleProcuder producer = new SimpleProcuder(producerConfig);
        producer.start();

        return producer;
    }
}
