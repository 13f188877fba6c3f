// Example of a service calling DMS through this library: it imports DmsFeignConfig, finds the
// service "dms" through Spring Cloud's simple discovery client (DMS on 127.0.0.1:8080), and calls
// every Feign client method once. With DMS down, each call returns the fallback's failed Result
// (rc 1002, ErrorCode.API_ERROR) instead of throwing. Run from the repo root:
// mvn -q -pl dms-ui -am test-compile dependency:build-classpath -Dmdep.outputFile=target/example.cp && java -cp "dms-ui/target/test-classes:dms-ui/target/classes:$(cat dms-ui/target/example.cp)" com.valdanix.dms.ui.example.DmsClientExample
package com.valdanix.dms.ui.example;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.ui.DeviceTenantFallbackFactory;
import com.valdanix.dms.ui.DmsFallbackFactory;
import com.valdanix.dms.ui.DmsFeignConfig;
import com.valdanix.dms.ui.IDeviceTenantFeignClient;
import com.valdanix.dms.ui.IDmsFeignClient;

import io.github.resilience4j.circuitbreaker.CircuitBreakerConfig;
import io.github.resilience4j.timelimiter.TimeLimiterConfig;

import java.time.Duration;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.circuitbreaker.resilience4j.Resilience4JCircuitBreakerFactory;
import org.springframework.cloud.circuitbreaker.resilience4j.Resilience4JConfigBuilder;
import org.springframework.cloud.client.circuitbreaker.Customizer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
// dms-api brings JPA and MongoDB onto the classpath; this example has no database to give them.
@EnableAutoConfiguration(exclude = {DataSourceAutoConfiguration.class, MongoAutoConfiguration.class})
@Import({DmsFeignConfig.class, DmsFallbackFactory.class, DeviceTenantFallbackFactory.class})
public class DmsClientExample {

    /** resilience4j would cut every call off after 1 s; give DMS 10 s. */
    @Bean
    Customizer<Resilience4JCircuitBreakerFactory> dmsTimeLimit() {
        // Circuit-breaker defaults are kept; only the time limit is raised.
        return factory -> factory.configureDefault(id -> new Resilience4JConfigBuilder(id)
                .circuitBreakerConfig(CircuitBreakerConfig.ofDefaults())
                .timeLimiterConfig(TimeLimiterConfig.custom().timeoutDuration(Duration.ofSeconds(10)).build())
                .build());
    }

    private static void print(String call, Object result) {
        System.out.println(call + " " + JSON.toJSONString(result));
    }

    public static void main(String[] args) {
        // No web server is started because this process is only a client. The simple discovery
        // client resolves the service "dms" to the URI below. Enabling the circuit breaker makes
        // failed calls go to the fallback factories instead of throwing.
        try (ConfigurableApplicationContext ctx = new SpringApplicationBuilder(DmsClientExample.class)
                .web(WebApplicationType.NONE)
                .properties("spring.cloud.discovery.client.simple.instances.dms[0].uri=http://127.0.0.1:8080",
                        "spring.cloud.openfeign.circuitbreaker.enabled=true")
                .run(args)) {
            // These clients come from DmsFeignConfig, which is imported above.
            IDmsFeignClient dms = ctx.getBean(IDmsFeignClient.class);
            IDeviceTenantFeignClient tenants = ctx.getBean(IDeviceTenantFeignClient.class);

            DeviceMsg msg = new DeviceMsg();
            msg.setMsgCode("PING");
            msg.setTargetDeviceType("AGV");
            msg.setTargetDeviceId("001");
            msg.setTimestamp(System.currentTimeMillis());

            // Each call prints either DMS's Result or the fallback's failed one.
            print("getDeviceStatus", dms.getDeviceStatus("AGV001"));
            print("sendMsg", dms.sendMsg(msg));
            print("getOwnerIdByDeviceId", dms.getOwnerIdByDeviceId("AGV001"));
            print("getDeviceInfosByDeviceType", dms.getDeviceInfosByDeviceType("AGV", 1, 10));
            print("getByDeviceId", tenants.getByDeviceId("AGV001"));
            print("getByTenantId", tenants.getByTenantId("t1"));
            print("getByDeviceType", tenants.getByDeviceType("AGV"));
        }
        // The circuit breaker's default thread pool is not daemon and would keep the JVM up a minute.
        System.exit(0);
    }
}
