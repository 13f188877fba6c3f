// Stand-in for the maker's re-consume library: the REST calls that start and stop a replay.
package com.valdanix.device.data.reconsume.controller;

import com.valdanix.device.data.reconsume.consumer.AbstractReConsumer;
import com.valdanix.dto.Result;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

public abstract class AbstractReConsumerController {

    protected abstract AbstractReConsumer getConsumer();

    protected abstract KafkaProperties getConsumerProperties();

    protected abstract String getThreadName();

    @RequestMapping("start")
    public Result<?> start(@RequestParam("startTime") Long startTime) {
        if (!getConsumer().start(startTime, getThreadName())) {
            return Result.newFaild("a re-consume is running");
        }
        return Result.newSuccess();
    }

    @RequestMapping("stop")
    public Result<?> stop() {
        getConsumer().stop();
        return Result.newSuccess();
    }
}
