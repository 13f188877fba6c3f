package com.valdanix.dms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * DMS消费者配置
 */
@ConfigurationProperties(prefix = "dms.kafka.consumer")
public class DmsConsumerProperties {

	/**
	 * Regular expression of the topics DAS sends to.
	 */
	private String topics;

	public String getTopics() {
		return topics;
	}

	/**
	 * Stays null when dms.kafka.consumer.topics is not configured.
	 */
	public void setTopics(String topics) {
		this.topics = topics;
	}
}
