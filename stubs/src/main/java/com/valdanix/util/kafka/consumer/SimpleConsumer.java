// Stand-in for the maker's Kafka helper library: a kafka-clients consumer polling the topics of a
// pattern on its own thread; a batch is committed when the listener confirms it.
package com.valdanix.util.kafka.consumer;

import com.valdanix.util.kafka.IConsumer;
import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.time.Duration;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;

public class SimpleConsumer implements IConsumer {
    private final IConsumerConfig config;
    private KafkaConsumer<String, String> consumer;
    private Thread thread;
    private volatile boolean running;

    public SimpleConsumer(IConsumerConfig config) {
        this.config = config;
    }

    @Override
    public void start() {
        consumer = new KafkaConsumer<>(config.getProperties());
        running = true;
    }

    @Override
    public void subscribe(Pattern topicPattern, IKafkaMsgListener listener) {
        thread = new Thread(() -> {
            consumer.subscribe(topicPattern);
            while (running) {
                try {
                    ConsumerRecords<String, String> records = consumer.poll(Duration.ofMillis(500));
                    if (!records.isEmpty() && listener.onProcessAndConfirm(records)) {
                        consumer.commitSync();
                    }
                } catch (WakeupException e) {
                    // stop() woke the poll up
                } catch (Exception e) {
                    listener.onFaild(e);
                }
            }
            consumer.close();
        }, "consumer-" + topicPattern);
        thread.start();
    }

    @Override
    public void stop() throws InterruptedException {
        running = false;
        consumer.wakeup();
        if (thread != null) {
            thread.join();
        }
    }
}
