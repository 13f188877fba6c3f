/*
 * Binds settings under dms.kafka.reconsumer onto the inherited reconsume settings, and adds a
 * topic pattern.
 */
package com.valdanix.dms.config;

import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix="dms.kafka.reconsumer")
public class ReConsumerProperties extends KafkaReConsumeProperties {

    /**
     * A regular expression string that the reconsumer config compiles to choose topics.
     */
    private String patternTopics;

    public String getPatternTopics() {
        return patternTopics;
    }

    public void setPatternTopics(String patternTopics) {
        this.patternTopics = patternTopics;
    }
}
