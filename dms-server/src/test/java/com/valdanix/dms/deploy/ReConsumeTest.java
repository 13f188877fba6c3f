/*
 * Checks that replaying the consumed topic from a point in time feeds earlier messages through the
 * handler again. A connection message sets a device status key and writes a connection log row.
 * The key is then removed, and after the replay both the key and a second log row must appear.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;

import com.valdanix.das.msg.DeviceConnectionMsg;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReConsumeTest extends DmsTestBase {
    private final String type = uniqueId("R");

    @AfterEach
    void clean() {
        jdbc.update("delete from device_connection_log where device_id = ?", type + "001");
        // The status key is the type followed by the source device id; r1 is the node named in the
        // message.
        redis.delete(List.of("dms:device:status:" + type + "001", "dms:das:status:r1"));
        cleanMessagesOf(type);
    }

    @Test
    void replayFromATimeReFeedsEarlierRecordsToTheHandler() throws Exception {
        // start is taken before sending, so the replay window includes the message.
        long start = System.currentTimeMillis();
        DeviceConnectionMsg msg = new DeviceConnectionMsg();
        msg.setSourceDeviceType(type);
        msg.setSourceDeviceId("001");
        msg.setDasNodeId("r1");
        msg.setConnected(true);
        sendToDms(msg);
        await(() -> redis.hasKey("dms:device:status:" + type + "001"));
        redis.delete("dms:device:status:" + type + "001");

        assertThat(get("/dms/reconsume/start", "startTime", String.valueOf(start)).getIntValue("rc")).isZero();
        await(() -> redis.hasKey("dms:device:status:" + type + "001"));
        // The two rows come from the first consumption and from the replay.
        assertThat(jdbc.queryForObject("select count(*) from device_connection_log where device_id = ?", Integer.class, type + "001")).isEqualTo(2);
    }
}
