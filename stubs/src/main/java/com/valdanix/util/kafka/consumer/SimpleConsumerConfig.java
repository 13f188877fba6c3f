// Stand-in for the maker's Kafka helper library: consumer settings of one group, keys and values
// as strings, offsets committed by the consumer itself.
package com.valdanix.util.kafka.consumer;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;

public class SimpleConsumerConfig implements IConsumerConfig {
    private final Map<String, Object> properties = new HashMap<>();

    public SimpleConsumerConfig(String bootstrapServers, String clientId, String groupId) {
        properties.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        if (clientId != null) {
            properties.put(ConsumerConfig.CLIENT_ID_CONFIG, clientId);
        }
        properties.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
        properties.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
        properties.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        properties.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
    }

    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public void putAll(Map<String, Object> properties) {
        this.properties.putAll(properties);
    }
}
