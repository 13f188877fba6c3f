// Stand-in for the maker's Kafka helper library: kafka-clients producer settings, keys and
// values as strings.
package com.valdanix.util.kafka.producer;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;

public class SimpleProducerConfig {
    private final Map<String, Object> properties = new HashMap<>();

    public SimpleProducerConfig(String bootstrapServers, String clientId) {
        properties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        if (clientId != null) {
            properties.put(ProducerConfig.CLIENT_ID_CONFIG, clientId);
        }
        properties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        properties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
