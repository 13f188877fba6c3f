// Stand-in for the maker's Kafka helper library: what a consumer hands each polled batch to;
// the batch's offsets are committed when onProcessAndConfirm returns true.
package com.valdanix.util.kafka.msg;

import org.apache.kafka.clients.consumer.ConsumerRecords;

public interface IKafkaMsgListener {

    boolean onProcessAndConfirm(ConsumerRecords<String, String> records);

    void onFaild(Throwable e);
}
