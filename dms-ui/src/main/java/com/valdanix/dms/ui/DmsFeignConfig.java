/*
 * Enables Feign client scanning in this package, so its @FeignClient interfaces become injectable
 * proxies.
 */
package com.valdanix.dms.ui;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableFeignClients(basePackages = "com.valdanix.dms.ui")
public class DmsFeignConfig {
}
