/*
 * Tests the relay endpoints under /dms/dispatch/manage/ and the scheduled relay refresh from end
 * to end. A relay ties a project code and a demand code to a map of device id to car name, and
 * storing it also binds each device to the demand code as owner, both in device_owner and in
 * Redis. Each test calls the endpoints through the inherited HTTP helpers, then reads the relay
 * back with relayed() and the bindings with bound(). The refresh test puts a local HTTP server in
 * place of OMS and calls the task's run method directly. clean() removes the rows and Redis keys
 * built from this test's unique ids after each test.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.dms.task.RelayManageTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

class RelayManageTest extends DmsTestBase {
    private static final String RELAY = "/dms/dispatch/manage/";
    /**
     * Every row and Redis key these tests touch is keyed by these ids, so clean() deletes only
     * this class's data and leaves other tests sharing the database alone.
     */
    private final String project = uniqueId("prj-");
    private final String demand = uniqueId("rd-");
    private final String devA = uniqueId("devA-");
    private final String devB = uniqueId("devB-");
    private final String devC = uniqueId("devC-");
    private final String newDevice = uniqueId("new-");

    @Autowired
    private RelayManageTask relayManageTask;

    @AfterEach
    void clean() {
        jdbc.update("delete from relay_manage where project_code = ?", project);
        jdbc.update("delete from device_owner where owner_id = ?", demand);
        // Redis holds the binding both ways: one set from the demand to its devices, and one key
        // per device pointing back to its owner. newDevice is listed because the refresh test
        // binds it.
        redis.delete(List.of("dms:owner:device:" + demand, "dms:device:owner:" + devA, "dms:device:owner:" + devB,
                "dms:device:owner:" + devC, "dms:device:owner:" + newDevice));
    }

    private Map<String, Object> relay(Map<String, String> deviceIdName) {
        // Copied into a HashMap because Map.of is immutable, and the refusal test puts and removes
        // keys on the result.
        Map<String, Object> relay = new HashMap<>(Map.of("projectCode", project, "demandCode", demand, "deviceType", "car"));
        relay.put("deviceIdName", deviceIdName);
        return relay;
    }

    private JSONObject relayed() throws Exception {
        // ret is the relay's map of device id to car name, so it compares directly with a Map.of.
        return get(RELAY + "queryDeviceIdName", "projectCode", project, "demandCode", demand).getJSONObject("ret");
    }

    private List<String> bound() {
        return jdbc.queryForList("select device_id from device_owner where owner_id = ?", String.class, demand);
    }

    @Test
    void addsQueriesUpdatesAndDeletesTheRelayedDevicesAndTheirBindings() throws Exception {
        // rc 0 means success. Adding two devices both names them in the relay and binds both to
        // the demand.
        assertThat(postJson(RELAY + "add", relay(Map.of(devA, "car1", devB, "car2"))).getIntValue("rc")).isZero();
        assertThat(relayed()).isEqualTo(Map.of(devA, "car1", devB, "car2"));
        assertThat(bound()).containsExactlyInAnyOrder(devA, devB);

        // Update replaces the whole map rather than merging it. devA keeps its binding under the
        // new name car1b, devC is bound, and devB, which is missing from the new map, loses its
        // binding.
        assertThat(postJson(RELAY + "update", relay(Map.of(devA, "car1b", devC, "car3"))).getIntValue("rc")).isZero();
        assertThat(relayed()).isEqualTo(Map.of(devA, "car1b", devC, "car3"));
        assertThat(bound()).containsExactlyInAnyOrder(devA, devC);

        // Delete is a GET with the same two codes. It removes the relay, its device_owner rows and
        // the demand's Redis set together.
        assertThat(get(RELAY + "delete", "projectCode", project, "demandCode", demand).getIntValue("rc")).isZero();
        assertThat(relayed()).isEmpty();
        assertThat(bound()).isEmpty();
        assertThat(redis.hasKey("dms:owner:device:" + demand)).isFalse();
    }

    @Test
    void refreshDropsCarsOmsNoLongerListsAndFollowsANewDeviceOfACar() throws Exception {
        // Held in an AtomicReference because the server's handler thread reads it while the test
        // thread swaps the list between the two runs. The first run sees one readable URL and one
        // failing URL; the second sees only the readable one.
        AtomicReference<String> vehicleLists = new AtomicReference<>("\"http://127.0.0.1:8002/vehicles\",\"http://127.0.0.1:8002/broken\"");
        HttpServer oms = HttpServer.create(new InetSocketAddress("127.0.0.1", 8002), 0);
        oms.createContext("/oms/device_management/queryUrlByTenantCode", exchange -> {
            // only this test's project: relays of other tests are left alone
            boolean mine = exchange.getRequestURI().getQuery().contains("tenantCode=" + project + "&");
            answer(exchange, mine ? "{\"rc\":0,\"ret\":[" + vehicleLists.get() + "]}" : "{\"rc\":1,\"ret\":[]}");
        });
        // This vehicle list knows only car1, now on newDevice. car2 is absent, so its relay entry
        // is expected to go.
        oms.createContext("/vehicles", exchange -> answer(exchange, "{\"data\":[{\"carCode\":\"car1\",\"deviceCode\":\"" + newDevice + "\"}]}"));
        oms.createContext("/broken", exchange -> {
            // Status 500 with length -1 sends no body, so this list can't be read.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        oms.start();
        try {
            postJson(RELAY + "add", relay(Map.of(devA, "car1", devB, "car2")));
            // a vehicle list that can't be read leaves every relay as it was
            ReflectionTestUtils.invokeMethod(relayManageTask, "run");
            assertThat(relayed()).isEqualTo(Map.of(devA, "car1", devB, "car2"));
            // With the failing URL gone, the second run applies the one readable list.
            vehicleLists.set("\"http://127.0.0.1:8002/vehicles\"");
            ReflectionTestUtils.invokeMethod(relayManageTask, "run");
        } finally {
            // Stopped in finally so that port 8002 is freed even when the check after the first
            // run fails.
            oms.stop(0);
        }
        // Trace: the list maps car1 to newDevice, so newDevice replaces devA under car1. car2 is
        // not listed, so devB is dropped, and only newDevice stays bound.
        assertThat(relayed()).isEqualTo(Map.of(newDevice, "car1"));
        assertThat(bound()).containsExactly(newDevice);
        // The set member is stored with surrounding quotes, so the expected value carries them
        // too.
        assertThat(redis.opsForSet().members("dms:owner:device:" + demand)).containsExactly("\"" + newDevice + "\"");
        // The per-device owner keys of both dropped devices are deleted as well.
        assertThat(redis.hasKey("dms:device:owner:" + devA)).isFalse();
        assertThat(redis.hasKey("dms:device:owner:" + devB)).isFalse();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        // The length sent in the headers is the UTF-8 byte count, which differs from the string
        // length for non-ASCII text. sendResponseHeaders must come before the body is written.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    void refusesARelayWithoutProjectDemandOrDevices() throws Exception {
        Map<String, Object> noProject = relay(Map.of(devA, "car1"));
        // An empty projectCode is refused just like a missing one, and the error text names the
        // field.
        noProject.put("projectCode", "");
        assertThat(postJson(RELAY + "add", noProject).getString("err")).isEqualTo("projectCode 不能为空。");
        Map<String, Object> noDemand = relay(Map.of(devA, "car1"));
        // Here the key is removed outright, so a missing key is checked as well as an empty value.
        noDemand.remove("demandCode");
        assertThat(postJson(RELAY + "add", noDemand).getString("err")).isEqualTo("demandCode 不能为空。");
        // An empty device map is refused on update too.
        assertThat(postJson(RELAY + "update", relay(Map.of())).getString("err")).isEqualTo("deviceIdName 不能为空。");
        // None of the refused calls left a relay or a binding behind.
        assertThat(relayed()).isEmpty();
        assertThat(bound()).isEmpty();
    }
}
