// Stand-in for the maker's re-consume library: what a re-consumer hands each record to.
package com.valdanix.device.data.reconsume.consumer;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public interface IHandler {

    void handle(ConsumerRecord<String, String> record);
}
