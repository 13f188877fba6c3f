/*
 * Supplies a default RedisLock bean, built with its no-argument constructor, for application
 * contexts that define no RedisLock of their own.
 */
package com.valdanix.dms.bean;

import com.valdanix.util.redis.lock.RedisLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DmsBean {

	private static final Logger logger = LoggerFactory.getLogger(DmsBean.class);
	
	/**
	 * 没有提供RedisLock实现时，提供默认实现
	 */
	@Bean
	@ConditionalOnMissingBean
	public RedisLock redisLock() {
		// Logged only when the conditional bean is actually created, so the startup log shows that
		// the default lock is in use.
		logger.info(">>>>> DMS: bean for RedisLock");
		return new RedisLock();
	}
	
}
