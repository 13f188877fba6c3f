/*
 * Registers a data reconsumer bean only when dms.kafka.reconsumer.havingValue is "true". It copies
 * the bound reconsumer settings and compiles their patternTopics into the topic pattern.
 */
package com.valdanix.dms.config;

import com.valdanix.dms.consumer.DataReConsumer;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(ReConsumerProperties.class)
public class DmsReComsumerCfg {
    private static final Logger logger = LoggerFactory.getLogger(DmsReComsumerCfg.class);

    @Autowired
    private ReConsumerProperties consumerProperties;



    @Bean
    @ConditionalOnProperty(name = "dms.kafka.reconsumer.havingValue",havingValue = "true")
    public DataReConsumer dmsRePubConsumer(){
        logger.info(">>>>> dms: bean for reConsumer");
        ReConsumerProperties properties = new ReConsumerProperties();
        // Spring's BeanUtils shallow-copies the matching properties into a new object, so the
        // consumer is not handed the bound properties instance itself.
        BeanUtils.copyProperties(consumerProperties,properties);
        // A missing patternTopics or an invalid regular expression makes Pattern.compile throw,
        // and bean creation fails.
        return new DataReConsumer(properties,Pattern.compile(properties.getPatternTopics()));
    }
}
