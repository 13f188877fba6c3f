/*
 * Re-consumer built on AbstractSimpleReConsumer that supplies the running flag the base class asks
 * for through isRunning().
 */
package com.valdanix.dms.consumer;

import com.valdanix.device.data.reconsume.consumer.AbstractSimpleReConsumer;
import com.valdanix.device.data.reconsume.consumer.IHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public class DmsReConsumer extends AbstractSimpleReConsumer {

    /**
     * The flag is static and starts false, so every DmsReConsumer in the JVM shares one running
     * state.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    public DmsReConsumer(KafkaProperties properties, Pattern topicPattern, IHandler handler) {
        super(properties, topicPattern, handler);
    }

    @Override
    protected AtomicBoolean isRunning() {
        return RUNNING;
    }
}
