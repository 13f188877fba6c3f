/*
 * Fixes Spring MVC content negotiation so every request resolves to JSON, whatever the client asks
 * for, by overriding the negotiation hook of the MVC support class.
 */
package com.valdanix.dms.deploy.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

/**
 * 强制禁用 浏览器的 内容协商（忽略请求的 Accept 头）
 * 
 */
@Configuration
public class MyWebMvcConfigurerAdapter extends WebMvcConfigurationSupport {
	
	private static final Logger logger = LoggerFactory.getLogger(MyWebMvcConfigurerAdapter.class);
	
	/**
	 * Spring calls this once while building the content negotiation manager, so these settings
	 * reach every handler method.
	 */
	@Override
	public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
		// Logged when the hook runs, showing this configuration was picked up.
		logger.info(">>>>> dms: bean for MyWebMvcConfigurerAdapter");
        // With the Accept header ignored, every response is negotiated as JSON.
        configurer.ignoreAcceptHeader(true);
        configurer.defaultContentType(MediaType.APPLICATION_JSON);
    }
}
