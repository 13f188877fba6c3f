/*
 * Checks that owners with bindings are cached in a Redis hash for multi-topic use and can be
 * listed, removed and regenerated over HTTP. Also checks that the extra consumer passes DAS
 * messages to a spied CacheMsgHandler.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.consumer.CacheMsgHandler;
import com.valdanix.dms.transfer.TransferAndCacheMultiTopicDeviceOwner;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

/**
 * DMS started with profile ali and with the second consumer on; closed after, so that its consumers
 * take no messages from the other tests.
 */
@DirtiesContext
@ActiveProfiles("ali")
@SpringBootTest(properties = "dms.kafka.reconsumer.havingValue=true")
class AliProfileTest extends DmsTestBase {
    /**
     * Redis hash of cached owners; the same key with :cached appended holds the flag that a cache
     * run has completed.
     */
    private static final String MULTI_TOPIC = "dms:device:owner:multiTopic";
    /**
     * A fresh owner id for each test instance keeps its rows, hash field and messages apart from
     * other tests.
     */
    private final String owner = uniqueId("ali-");

    @Autowired
    private TransferAndCacheMultiTopicDeviceOwner transfer;
    @MockitoSpyBean
    private CacheMsgHandler cacheMsgHandler;

    @AfterEach
    void clean() {
        jdbc.update("delete from device_owner where owner_id = ?", owner);
        redis.opsForHash().delete(MULTI_TOPIC, owner);
        cleanMessagesOf(owner);
    }

    private List<Object> cachedOwners() throws Exception {
        return get("/dms/owner/mps/topic/multi/findAll").getJSONArray("ret");
    }

    @Test
    void multiTopicOwnersAreCachedOnceListedRemovedAndRegenerated() throws Exception {
        jdbc.update("insert into device_owner (owner_id, device_id, bind_datetime) values (?, ?, ?)", owner, owner + "-d", System.currentTimeMillis());
        // With the flag deleted, the test expects the run below to add the new owner and set the
        // flag to true.
        redis.delete(MULTI_TOPIC + ":cached");

        transfer.run(null);
        assertThat(cachedOwners()).contains(owner);
        assertThat(redis.opsForValue().get(MULTI_TOPIC + ":cached")).isEqualTo("true");

        assertThat(get("/dms/owner/mps/topic/multi/remove", "ownerId", owner).getIntValue("rc")).isZero();
        assertThat(cachedOwners()).doesNotContain(owner);
        // With the flag already set, a second run is expected not to bring back the removed owner;
        // only generate does.
        transfer.run(null);
        assertThat(cachedOwners()).doesNotContain(owner);

        assertThat(get("/dms/owner/mps/topic/multi/generate").getIntValue("rc")).isZero();
        assertThat(cachedOwners()).contains(owner);
    }

    @Test
    void theSecondConsumerHandsDasMessagesToTheCacheHandler() throws Exception {
        DeviceMsg msg = new DeviceMsg();
        msg.setSourceDeviceType(owner);
        msg.setSourceDeviceId("001");
        msg.setMsgCode("hello");
        // its group starts at the latest offset, so a message sent before it has joined is not its;
        // on a broker kept from earlier runs it first takes what those left on the topic
        for (int i = 0; i < 10 && mockingDetails(cacheMsgHandler).getInvocations().stream()
                .noneMatch(call -> call.getArgument(1, String.class).contains(owner)); i++) {
            // The loop sends at most 10 times, 3 seconds apart, and stops once any recorded call's
            // second argument contains the owner id.
            sendToDms(msg);
            Thread.sleep(3000);
        }
        // eq matches the topic exactly, and contains matches any payload that holds the owner id.
        verify(cacheMsgHandler, atLeastOnce()).handleMessage(eq(DAS_TOPIC), contains(owner));
    }
}
