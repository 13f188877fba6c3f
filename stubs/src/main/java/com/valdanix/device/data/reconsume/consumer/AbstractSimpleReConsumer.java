// Stand-in for the maker's re-consume library: replays the records of the matching topics from
// a given time up to where the topics stood when the replay began, one replay at a time, each
// record to the handler. Offsets are never committed.
package com.valdanix.device.data.reconsume.consumer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndTimestamp;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public abstract class AbstractSimpleReConsumer extends AbstractReConsumer {
    private static final Logger logger = LoggerFactory.getLogger(AbstractSimpleReConsumer.class);

    private final KafkaProperties properties;
    private final Pattern topicPattern;
    private final IHandler handler;

    public AbstractSimpleReConsumer(KafkaProperties properties, Pattern topicPattern, IHandler handler) {
        this.properties = properties;
        this.topicPattern = topicPattern;
        this.handler = handler;
    }

    protected abstract AtomicBoolean isRunning();

    @Override
    public boolean start(long startTime, String threadName) {
        if (!isRunning().compareAndSet(false, true)) {
            return false;
        }
        new Thread(() -> {
            try {
                replay(startTime);
            } catch (Exception e) {
                logger.error(e.toString(), e);
            } finally {
                isRunning().set(false);
            }
        }, threadName).start();
        return true;
    }

    @Override
    public void stop() {
        isRunning().set(false);
    }

    private void replay(long startTime) {
        Map<String, Object> configs = properties.buildConsumerProperties(null);
        configs.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(configs, new StringDeserializer(), new StringDeserializer())) {
            List<TopicPartition> partitions = consumer.listTopics().values().stream().flatMap(List::stream)
                    .filter(p -> topicPattern.matcher(p.topic()).matches())
                    .map(p -> new TopicPartition(p.topic(), p.partition())).toList();
            consumer.assign(partitions);
            Map<TopicPartition, Long> endOffsets = consumer.endOffsets(partitions);
            Map<TopicPartition, Long> times = new HashMap<>();
            partitions.forEach(p -> times.put(p, startTime));
            consumer.offsetsForTimes(times).forEach((p, found) -> consumer.seek(p, found == null ? endOffsets.get(p) : found.offset()));
            logger.info("replay from {} of {} up to {}", startTime, partitions, endOffsets);
            while (isRunning().get() && partitions.stream().anyMatch(p -> consumer.position(p) < endOffsets.get(p))) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    if (record.offset() < endOffsets.get(new TopicPartition(record.topic(), record.partition()))) {
                        handler.handle(record);
                    }
                }
            }
            logger.info("replay from {} ended", startTime);
        }
    }
}
