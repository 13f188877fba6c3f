// Stand-in for the maker's Kafka helper library: kafka-clients consumer settings.
package com.valdanix.util.kafka.consumer;

import java.util.Map;

public interface IConsumerConfig {

    Map<String, Object> getProperties();

    void putAll(Map<String, Object> properties);
}
