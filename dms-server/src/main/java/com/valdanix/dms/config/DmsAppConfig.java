package com.valdanix.dms.config;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * App parameter config
 */
@Configuration
@EnableConfigurationProperties(DmsProperties.class)
public class DmsAppConfig {

}
