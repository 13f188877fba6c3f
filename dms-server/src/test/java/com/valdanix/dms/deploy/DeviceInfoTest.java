/*
 * Exercises the device-info endpoints against rows inserted straight into device_info: counts,
 * lookups by id, device id and mac, paging by type and version, owner bindings, and filtering by
 * connection state. Setup binds two of the three devices to one owner and marks only the first as
 * connected by calling DeviceStatusServiceImpl directly. Each test therefore sees a known mix of
 * bound, unbound, connected and unconnected devices.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.dms.service.impl.DeviceStatusServiceImpl;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DeviceInfoTest extends DmsTestBase {
    // device rows come from outside DMS; a device's id is its type followed by its own id
    private final String type = uniqueId("T");
    /**
     * a and b get version code 1 and c version 2; only a and b are bound, and only a is connected.
     */
    private final String a = type + "a";
    private final String b = type + "b";
    private final String c = type + "c";
    private final String owner = uniqueId("own-");
    private final String node = uniqueId("node-");

    /**
     * Called directly so that the connected state exists before the tests run, without waiting on
     * Kafka.
     */
    @Autowired
    private DeviceStatusServiceImpl deviceStatusService;

    @BeforeEach
    void devices() throws Exception {
        for (Object[] row : List.of(new Object[] {a, 1}, new Object[] {b, 1}, new Object[] {c, 2})) {
            jdbc.update("insert into device_info (device_id, device_code, mac, device_type, version_code) values (?, ?, ?, ?, ?)",
                    row[0], "code-" + row[0], "mac-" + row[0], type, row[1]);
        }
        call(post("/dms/bindDevice").param("ownerId", owner).param("deviceId", a));
        call(post("/dms/bindDevice").param("ownerId", owner).param("deviceId", b));
        DeviceConnectionMsg connected = new DeviceConnectionMsg();
        connected.setSourceDeviceType(type);
        connected.setSourceDeviceId("a");
        connected.setDasNodeId(node);
        connected.setConnected(true);
        // This writes a's cached status, reports a to the node and adds a connection-log row, all
        // of which the cleanup removes.
        deviceStatusService.processMsg(connected);
    }

    @AfterEach
    void clean() {
        jdbc.update("delete from device_info where device_type = ?", type);
        jdbc.update("delete from device_owner where owner_id = ?", owner);
        jdbc.update("delete from device_connection_log where device_id = ?", a);
        // Binding and connecting leave Redis entries for the owner, both bound devices, a's status
        // and the node, all removed here.
        redis.delete(List.of("dms:owner:device:" + owner, "dms:device:owner:" + a, "dms:device:owner:" + b, "dms:device:status:" + a, "dms:das:status:" + node));
    }

    private Object ret(String url, String... params) throws Exception {
        JSONObject answer = get("/dms/" + url, params);
        // A nonzero rc fails the test, with the url and the err text as its description.
        assertThat(answer.getIntValue("rc")).as(url + " " + answer.getString("err")).isZero();
        return answer.get("ret");
    }

    private List<String> deviceIds(String url, String... params) throws Exception {
        // Returns the deviceId of each entry in ret.list, in response order.
        return ((JSONObject) ret(url, params)).getJSONArray("list").stream().map(d -> ((JSONObject) d).getString("deviceId")).toList();
    }

    @Test
    void countsAndLooksUpTheDevicesOfAType() throws Exception {
        // At least 3, since rows from outside this test may also exist.
        assertThat((Integer) ret("countOfDeviceInfo")).isGreaterThanOrEqualTo(3);
        assertThat(ret("countOfDeviceInfoByDeviceType", "deviceType", type)).isEqualTo(3);
        // Version 1 covers only a and b.
        assertThat(ret("countOfDeviceInfoByDeviceTypeAndVersionCode", "deviceType", type, "versionCode", "1")).isEqualTo(2);

        long id = jdbc.queryForObject("select id from device_info where device_id = ?", Long.class, b);
        assertThat(((JSONObject) ret("getDeviceInfoById", "id", String.valueOf(id))).getString("deviceId")).isEqualTo(b);
        assertThat(((JSONObject) ret("getDeviceInfoByDeviceId", "deviceId", b)).getString("mac")).isEqualTo("mac-" + b);
        assertThat(((JSONObject) ret("getDeviceInfoByMac", "mac", "mac-" + c)).getString("deviceId")).isEqualTo(c);

        // pageIndex counts from 1: page 1 of size 2 gives a and b, and page 2 the remaining c.
        assertThat(deviceIds("getDeviceInfosByDeviceType", "deviceType", type, "pageIndex", "1", "pageSize", "2")).containsExactly(a, b);
        JSONObject page2 = (JSONObject) ret("getDeviceInfosByDeviceType", "deviceType", type, "pageIndex", "2", "pageSize", "2");
        assertThat(page2.getLongValue("totalCount")).isEqualTo(3);
        assertThat(page2.getJSONArray("list")).hasSize(1);
        assertThat(deviceIds("getDeviceInfosByDeviceTypeAndVersion", "deviceType", type, "versionCode", "2", "pageIndex", "1", "pageSize", "10")).containsExactly(c);
    }

    @Test
    void findsTheDevicesBoundToOwnersAndByConnection() throws Exception {
        assertThat(deviceIds("getDeviceInfoByOwnerId", "ownerId", owner, "pageIndex", "1", "pageSize", "10")).containsExactly(a, b);
        // The large page size takes in the bound devices, and c, never bound, must be absent.
        assertThat(deviceIds("getBindDeviceInfo", "pageIndex", "1", "pageSize", "100000")).contains(a, b).doesNotContain(c);

        assertThat(deviceIds("findDeviceByParams", "ownerIds", owner, "deviceType", type, "pageIndex", "1", "pageSize", "10")).containsExactly(a, b);
        // Only a has a cached status, so connected true yields a alone.
        assertThat(deviceIds("findDeviceByParams", "ownerIds", owner, "deviceType", type, "connected", "true", "pageIndex", "1", "pageSize", "10")).containsExactly(a);
        assertThat(deviceIds("findDeviceByParams", "ownerIds", owner, "deviceType", type, "connected", "false", "pageIndex", "1", "pageSize", "10")).containsExactly(b);
        // Without the owner filter, unbound c joins b, so a device with no status counts as not
        // connected.
        assertThat(deviceIds("findDeviceByParams", "deviceType", type, "connected", "false", "pageIndex", "1", "pageSize", "10")).containsExactly(b, c);
    }

    @Test
    void refusesMissingTypeOrVersionABadIdAndAPageBelowOne() throws Exception {
        assertThat(get("/dms/countOfDeviceInfoByDeviceType", "deviceType", "").getString("err")).isEqualTo("deviceType 不能为空");
        assertThat(get("/dms/countOfDeviceInfoByDeviceTypeAndVersionCode", "deviceType", type).getString("err")).isEqualTo("versionCode 不能为空");
        assertThat(get("/dms/getDeviceInfoById", "id", "0").getString("err")).isEqualTo("无效的id");
        // pageIndex 0 is refused, in line with pages counted from 1.
        assertThat(get("/dms/getDeviceInfosByDeviceType", "deviceType", type, "pageIndex", "0", "pageSize", "2").getString("err")).isEqualTo("无效的分页参数");
    }
}
