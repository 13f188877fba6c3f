/*
 * Builds two started Kafka producers, told apart by the qualifiers dmsProducer and
 * dmsToDasProducer. Both take only the bootstrap servers from the shared Kafka producer properties
 * and differ only in their qualifier and log message.
 */
package com.valdanix.dms.config;

import com.google.common.base.Joiner;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.CommonClientConfigs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties({DmsKafkaProperties.class})
public class DmsProducerCfg {
    private static final Logger logger = LoggerFactory.getLogger(DmsProducerCfg.class);

    @Autowired
    private DmsKafkaProperties kafkaProperties;

    @Bean
    @Qualifier("dmsProducer")
    public IProducer dmsProducer() throws Exception {
        logger.info(">>>>> DMS: bean for producer of DMS->data");


        // Only the bootstrap servers entry of this map is used. Every other producer property
        // built here is dropped.
        Map<String, Object> properties = kafkaProperties.getKafka().buildProducerProperties();
        // The bootstrap servers are stored as a list, so the cast is unchecked. Joining turns two
        // entries "a" and "b" into "a,b", the single string the config takes.
        String bootstrapServers = Joiner.on(",").join( (List<String>)properties.get(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG));
        SimpleProducerConfig config = new SimpleProducerConfig(bootstrapServers,null);
        SimpleProcuder producer = new SimpleProcuder(config);
        // The producer is started here, before Spring injects it, so dependents get a producer
        // that is already running.
        producer.start();

        return producer;
    }

    // Built the same way as dmsProducer, but it is a separate producer instance. Callers select it
    // by this qualifier.
    @Bean
    @Qualifier("dmsToDasProducer")
    public IProducer dmsToDasProducer() throws Exception {
        logger.info(">>>>> DMS: bean for producer of DMS->DAS");

        Map<String, Object> properties = kafkaProperties.getKafka().buildProducerProperties();
        String bootstrapServers = Joiner.on(",").join( (List<String>)properties.get(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG));
        SimpleProducerConfig config = new SimpleProducerConfig(bootstrapServers,null);
        SimpleProcuder producer = new SimpleProcuder(config);
        producer.start();

        return producer;
    }
}
