// Stand-in for the maker's re-consume library: a consumer bean of its own group that starts
// consuming the topics of a pattern once it is ready and stops with the context.
package com.valdanix.device.data.reconsume.consumer;

import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractDataConsumer implements IKafkaMsgListener, InitializingBean, DisposableBean {
    private static final Logger logger = LoggerFactory.getLogger(AbstractDataConsumer.class);

    private final SimpleConsumer consumer;
    private final Pattern pattern;

    public AbstractDataConsumer(KafkaReConsumeProperties properties, Pattern pattern) {
        this.consumer = new SimpleConsumer(new SimpleConsumerConfig(properties.getBootstrapServers(), null, properties.getGroupId()));
        this.pattern = pattern;
    }

    public abstract void handleMessage(ConsumerRecord<String, String> record);

    @Override
    public void afterPropertiesSet() {
        consumer.start();
        consumer.subscribe(pattern, this);
    }

    @Override
    public void destroy() throws InterruptedException {
        consumer.stop();
    }

    @Override
    public boolean onProcessAndConfirm(ConsumerRecords<String, String> records) {
        for (ConsumerRecord<String, String> record : records) {
            handleMessage(record);
        }
        return true;
    }

    @Override
    public void onFaild(Throwable e) {
        logger.error(e.toString(), e);
    }
}
