// Stand-in for the maker's Kafka helper library: a producer of KafkaMsg.
package com.valdanix.util.kafka;

import com.valdanix.util.kafka.msg.KafkaMsg;

public interface IProducer {

    void start();

    void send(KafkaMsg msg) throws Exception;
}
