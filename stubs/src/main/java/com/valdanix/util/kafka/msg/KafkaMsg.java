// Stand-in for the maker's Kafka helper library: a message to send, its data written as JSON.
package com.valdanix.util.kafka.msg;

public class KafkaMsg {
    private final String topic;
    private final String key;
    private final Object data;

    private KafkaMsg(String topic, String key, Object data) {
        this.topic = topic;
        this.key = key;
        this.data = data;
    }

    public static KafkaMsg buildMsg(String topic, String key, Object data) {
        return new KafkaMsg(topic, key, data);
    }

    public String getTopic() {
        return topic;
    }

    public String getKey() {
        return key;
    }

    public Object getData() {
        return data;
    }
}
