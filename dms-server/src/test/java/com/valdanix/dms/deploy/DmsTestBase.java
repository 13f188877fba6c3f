/*
 * Base of the deployment tests. It boots the whole application with a mock MVC layer and gives
 * subclasses the database, cache and document-store templates, a statistics DAO and a spy on the
 * ISdsApiService bean. Requests go through call, which parses every response body as a JSON object
 * with fields such as rc, err and ret; get and postJson build on it. Messages reach the
 * application through Kafka: sendToDms publishes as the upstream service does, await polls until
 * the consumer's effect is visible, and readTopic scans a topic for output.
 */
package com.valdanix.dms.deploy;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.mongo.dao.DeviceMessageStatisticDao;
import com.valdanix.sds.api.service.ISdsApiService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * DMS as it runs, against the services of scripts/services.sh; each test uses ids of its own.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class DmsTestBase {
    /**
     * This is the topic the application consumes upstream messages from in this setup.
     */
    protected static final String DAS_TOPIC = "das2dms_test";
    /**
     * The producer and consumer created here both connect to this broker directly.
     */
    private static final String KAFKA = "127.0.0.1:9092";

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected StringRedisTemplate redis;
    @Autowired
    protected MongoTemplate mongoTemplate;
    @Autowired
    protected DeviceMessageStatisticDao statisticDao;
    /**
     * A spy keeps the real bean's behaviour while letting subclasses stub or verify its calls.
     */
    @MockitoSpyBean
    protected ISdsApiService sdsApiService;

    /**
     * Removes what DMS stored of the messages of devices of this type: message logs, real-time
     * messages and this month's statistics.
     */
    protected void cleanMessagesOf(String deviceType) {
        jdbc.update("delete from msg_log where device_type = ?", deviceType);
        // The regex is anchored with ^, so only real-time messages whose id starts with the type
        // are removed. Regex characters in a type would change the match.
        mongoTemplate.remove(Query.query(Criteria.where("id").regex("^" + deviceType)), "deviceMsgRealTime");
        // The collection is picked from the current time, so statistics kept in another period's
        // collection stay.
        mongoTemplate.remove(Query.query(Criteria.where("deviceType").is(deviceType)), statisticDao.getColName(System.currentTimeMillis()));
    }

    protected static String uniqueId(String prefix) {
        // The first 8 characters of a random UUID are hex digits, so "owner-" gives an id of 14
        // characters.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // The body is parsed whatever the HTTP status, so callers judge success by rc alone.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    protected JSONObject get(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(url);
        // params holds name/value pairs in turn; an odd count would read past the end.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    protected JSONObject postJson(String url, Object body) throws Exception {
        // The body is serialized with fastjson, the same library that parses the reply.
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /**
     * Puts a message on a DAS topic the way DAS does.
     */
    protected static void sendToDms(IMsg msg) throws Exception {
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(Map.of(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, KAFKA),
                new StringSerializer(), new StringSerializer())) {
            // The record key is the source device id. get() blocks until the broker acknowledges
            // the send, so a following await starts only after the message is on the topic.
            producer.send(new ProducerRecord<>(DAS_TOPIC, msg.getSourceDeviceId(), JSON.toJSONString(new CacheMsgWrap(msg)))).get();
        }
    }

    /**
     * The values on the topic that contain the text, read from its start for up to 15 s until one is found.
     */
    protected static List<String> readTopic(String topic, String text) {
        // A fresh group id with earliest reset means each call reads the topic from its beginning,
        // not from offsets an earlier reader committed.
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, KAFKA,
                ConsumerConfig.GROUP_ID_CONFIG, uniqueId("test-"), ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest"),
                new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of(topic));
            long end = System.currentTimeMillis() + 15000;
            List<String> found = new ArrayList<>();
            // The loop stops after the first poll batch that holds a match, so found may hold
            // several values from that batch. It stays empty if 15 s pass with none.
            while (found.isEmpty() && System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    if (record.value().contains(text)) {
                        found.add(record.value());
                    }
                }
            }
            return found;
        }
    }

    /**
     * Waits up to 30 s for the condition, which the consumer makes true once it has the message.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before any sleep, so one that is already true returns at once,
        // and each later check comes about 200 ms after the last. Exceptions from the condition
        // propagate.
        while (!condition.call()) {
            // Timing out throws AssertionError, so it fails the test like any assertion.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            Thread.sleep(200);
        }
    }
}
