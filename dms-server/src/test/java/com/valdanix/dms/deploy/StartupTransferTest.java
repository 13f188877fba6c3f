/*
 * Checks that two startup transfers copy an owner's device_owner rows into the dispatch demand
 * tables and into the owner's Redis set, and that the copying happens only once. After the first
 * runs, both flag keys hold "true". A row added later is not copied by any further run, including
 * the move task. The flags are deleted before the first run, and clean() removes the rows and
 * Redis keys of this test's owner id.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;

import com.valdanix.dms.task.MoveDeviceOwner2RedisTask;
import com.valdanix.dms.transfer.TransferDeviceOwner2DispatchDemand;
import com.valdanix.dms.transfer.TransferDeviceOwner2Redis;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class StartupTransferTest extends DmsTestBase {
    private static final List<String> FLAGS = List.of("dms:device:dispatch:init", "dms:device:owner:moved");
    private final String owner = uniqueId("startup-");

    @Autowired
    private TransferDeviceOwner2DispatchDemand toDispatchDemand;
    @Autowired
    private TransferDeviceOwner2Redis toRedis;
    @Autowired
    private MoveDeviceOwner2RedisTask moveTask;

    @AfterEach
    void clean() {
        // Demand devices are deleted first because they find their demand by id through
        // dispatch_demand. Deleting the demand first would leave them unmatched.
        jdbc.update("delete from dispatch_demand_device where demand_id in (select id from dispatch_demand where demand_code = ?)", owner);
        jdbc.update("delete from dispatch_demand where demand_code = ?", owner);
        jdbc.update("delete from device_owner where owner_id = ?", owner);
        redis.delete(List.of("dms:owner:device:" + owner, "dms:device:owner:" + owner + "-d1", "dms:device:owner:" + owner + "-d2"));
    }

    private void addOwnerRow(String deviceId) {
        // bind_datetime holds epoch milliseconds.
        jdbc.update("insert into device_owner (owner_id, device_id, bind_datetime) values (?, ?, ?)", owner, deviceId, System.currentTimeMillis());
    }

    private List<String> demandDevices() {
        return jdbc.queryForList("select t.device_id from dispatch_demand_device t, dispatch_demand d where t.demand_id = d.id and d.demand_code = ?",
                String.class, owner);
    }

    @Test
    void startUpMovesFillDemandTablesAndRedisOnceUnderTheirFlags() throws Exception {
        addOwnerRow(owner + "-d1");
        addOwnerRow(owner + "-d2");
        // The transfers are expected to skip while these flags are set, so they are cleared for
        // the first run to act.
        redis.delete(FLAGS);

        toDispatchDemand.run(null);
        toRedis.run(null);
        assertThat(demandDevices()).containsExactlyInAnyOrder(owner + "-d1", owner + "-d2");
        // Set members are stored with surrounding quotes, hence the quoted expected values.
        assertThat(redis.opsForSet().members("dms:owner:device:" + owner)).containsExactlyInAnyOrder("\"" + owner + "-d1\"", "\"" + owner + "-d2\"");
        // multiGet keeps the order of FLAGS. containsOnly("true") fails if either flag is missing,
        // because a missing key comes back as null.
        assertThat(redis.opsForValue().multiGet(FLAGS)).containsOnly("true");

        // d3 is added after the flags are set, so none of the three following runs may copy it:
        // the demand still has two devices and the Redis set still has two members.
        addOwnerRow(owner + "-d3");
        toDispatchDemand.run(null);
        toRedis.run(null);
        moveTask.start();
        assertThat(demandDevices()).hasSize(2);
        assertThat(redis.opsForSet().size("dms:owner:device:" + owner)).isEqualTo(2);
    }
}
