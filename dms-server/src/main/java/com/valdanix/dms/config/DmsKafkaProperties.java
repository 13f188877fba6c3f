/*
 * Spring Boot configuration-properties holder that gives DMS its own KafkaProperties block.
 */
package com.valdanix.dms.config;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * DMS的kafka配置：dms.kafka.* 与 spring.kafka.* 同构
 */
@ConfigurationProperties(prefix = "dms")
public class DmsKafkaProperties {

	/**
	 * Created eagerly, so getKafka returns a default-valued instance even when no dms.kafka keys
	 * are configured.
	 */
	private KafkaProperties kafka = new KafkaProperties();

	public KafkaProperties getKafka() {
		return kafka;
	}

	public void setKafka(KafkaProperties kafka) {
		this.kafka = kafka;
	}
}
