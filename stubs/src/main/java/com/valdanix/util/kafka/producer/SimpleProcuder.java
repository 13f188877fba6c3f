// Stand-in for the maker's Kafka helper library: a kafka-clients producer that writes each
// message's data as JSON and waits until the broker has it.
package com.valdanix.util.kafka.producer;

import com.alibaba.fastjson.JSON;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

public class SimpleProcuder implements IProducer {
    private final SimpleProducerConfig config;
    private KafkaProducer<String, String> producer;

    public SimpleProcuder(SimpleProducerConfig config) {
        this.config = config;
    }

    @Override
    public void start() {
        producer = new KafkaProducer<>(config.getProperties());
    }

    @Override
    public void send(KafkaMsg msg) throws Exception {
        producer.send(new ProducerRecord<>(msg.getTopic(), msg.getKey(), JSON.toJSONString(msg.getData()))).get();
    }
}
