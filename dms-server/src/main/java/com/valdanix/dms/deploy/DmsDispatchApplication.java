package com.valdanix.dms.deploy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Repository and entity scanning are widened to all of com.valdanix, so JPA and MongoDB types
 * outside this package load too; narrowing these packages drops them from the context.
 */
@EnableDiscoveryClient
@SpringBootApplication(scanBasePackages = { "com.valdanix" })
@EnableJpaRepositories({ "com.valdanix" })
@EnableMongoRepositories({ "com.valdanix" })
@EntityScan(value = "com.valdanix.*")
@EnableScheduling
public class DmsDispatchApplication {
    // Scheduled jobs only run because @EnableScheduling is present.
    public static void main(String[] args) {
        SpringApplication.run(DmsDispatchApplication.class, args);
    }
}
