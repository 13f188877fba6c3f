// Stand-in for the maker's re-consume library: a replay of Kafka records from a given time.
package com.valdanix.device.data.reconsume.consumer;

public abstract class AbstractReConsumer {

    /**
     * Starts a replay from startTime on a thread of the given name; false when one is running.
     */
    public abstract boolean start(long startTime, String threadName);

    public abstract void stop();
}
