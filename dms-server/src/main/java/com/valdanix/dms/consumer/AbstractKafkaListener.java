/*
 * Base for Kafka listeners that build a SimpleConsumer from Spring Boot's consumer properties and
 * subscribe it to every topic matching a pattern. The constructor only builds the consumer. A
 * subclass must later call start(), which starts the consumer and then subscribes this object as
 * its listener. Delivered batches pass through onProcessAndConfirm to the subclass's
 * handleMessage, and its boolean goes back to the consumer; @PreDestroy stops the consumer at
 * shutdown.
 */
package com.valdanix.dms.consumer;

import com.google.common.base.Joiner;
import com.valdanix.util.kafka.IConsumer;
import com.valdanix.util.kafka.consumer.IConsumerConfig;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import jakarta.annotation.PreDestroy;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public abstract class AbstractKafkaListener implements IKafkaMsgListener {

    private static final Logger logger = LoggerFactory.getLogger(AbstractKafkaListener.class);

    private final Pattern topicPattern;
    private IConsumer consumer;

    /**
     * A consumer setup failure is logged and thrown, so the listener is not made without a consumer.
     */
    public AbstractKafkaListener(KafkaProperties kafkaProperties, Pattern topicPattern) {

        this.topicPattern = topicPattern;

        Map<String, Object> consumerProperties = kafkaProperties.buildConsumerProperties(null);

        try {
            // group.id must be present, because when it is missing toString on null throws and the
            // constructor fails with IllegalStateException.
            String groupId = consumerProperties.get("group.id").toString();
            Object value = consumerProperties.get("client.id");
            // client.id is optional and is passed as null when it is absent.
            String clientId = value == null ? null : value.toString();

            // bootstrap.servers must be a List, joined to comma-separated form, for example
            // [h1:9092, h2:9092] becomes "h1:9092,h2:9092"; any other type fails the cast.
            String bootstrapServers = Joiner.on(",").join((List<String>)consumerProperties.get("bootstrap.servers"));

            IConsumerConfig config = new SimpleConsumerConfig(bootstrapServers, clientId, groupId);
            // Every Boot consumer property is also copied into the config, including the three
            // read above.
            config.putAll(consumerProperties);

            consumer = new SimpleConsumer(config);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            throw new IllegalStateException(e.toString(), e);
        }
    }

    public void start() throws Exception {
        consumer.start();

        // Registers this object for all topics matching the pattern, so each batch arrives at
        // onProcessAndConfirm.
        consumer.subscribe(topicPattern, this);
    }

    @PreDestroy
    public void destroy() {
        if (consumer != null) {
            // A stop failure is logged and not rethrown, so bean shutdown continues.
            try {
                consumer.stop();
            } catch (Exception e) {
                logger.error(e.toString(), e);
            }
        }
    }

    @Override
    public boolean onProcessAndConfirm(ConsumerRecords<String, String> records) {
        // A null batch counts as processed: true is returned without calling the subclass.
        if (records == null) {
            return true;
        }

        return handleMessage(records);
    }

    /**
     * 处理消息
     */
    protected abstract boolean handleMessage(ConsumerRecords<String, String> records);

    @Override
    public void onFaild(Throwable e) {
        // Failures the consumer reports are only logged here; subclasses can override to react.
        logger.error(e.toString(), e);
    }
}
