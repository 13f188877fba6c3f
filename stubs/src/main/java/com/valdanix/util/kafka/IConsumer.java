// Stand-in for the maker's Kafka helper library: a consumer that polls the topics of a pattern
// on its own thread and hands each batch to a listener.
package com.valdanix.util.kafka;

import com.valdanix.util.kafka.msg.IKafkaMsgListener;

import java.util.regex.Pattern;

public interface IConsumer {

    void start();

    void subscribe(Pattern topicPattern, IKafkaMsgListener listener);

    void stop() throws InterruptedException;
}
