/*
 * Exercises owner-to-device binding over HTTP and checks that the table and both directions of the
 * cache sets follow each bind and unbind. Each instance draws fresh owner and device ids, and the
 * after-each cleanup clears exactly those rows and keys, so runs do not see one another's data.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DeviceOwnerTest extends DmsTestBase {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own owner and three
     * devices.
     */
    private final String owner = uniqueId("owner-");
    private final String d1 = uniqueId("d1-");
    private final String d2 = uniqueId("d2-");
    private final String d3 = uniqueId("d3-");

    @AfterEach
    void clean() {
        jdbc.update("delete from device_owner where owner_id = ?", owner);
        // Both key families go: one set per owner listing its devices, and one set per device
        // listing its owners.
        redis.delete(List.of("dms:owner:device:" + owner, "dms:device:owner:" + d1, "dms:device:owner:" + d2, "dms:device:owner:" + d3));
    }

    private JSONObject bind(String deviceId) throws Exception {
        return call(post("/dms/bindDevice").param("ownerId", owner).param("deviceId", deviceId));
    }

    private JSONObject ownersOf(String deviceId) throws Exception {
        return get("/dms/getOwnerIdByDeviceId", "deviceId", deviceId);
    }

    @Test
    void bindsListsPagesAndUnbinds() throws Exception {
        assertThat(bind(d1).getIntValue("rc")).isZero();
        assertThat(postJson("/dms/bindDeviceList", Map.of("ownerId", owner, "deviceIdList", List.of(d2, d3))).getIntValue("rc")).isZero();

        assertThat(ownersOf(d2).getJSONArray("ret")).containsExactly(owner);
        // Three bindings with pageSize 2 give pages of 2 and 1 rows. pageIndex 2 returning one row
        // shows the index counts from 1, which fits pageIndex 0 being refused below.
        JSONObject page = get("/dms/getBindDeviceOwnerInfos", "ownerId", owner, "pageIndex", "2", "pageSize", "2").getJSONObject("ret");
        assertThat(page.getLongValue("totalCount")).isEqualTo(3);
        assertThat(page.getJSONArray("list")).hasSize(1);
        // Set members are stored as JSON string text, so each id carries its surrounding double
        // quotes.
        assertThat(redis.opsForSet().members("dms:owner:device:" + owner)).containsExactlyInAnyOrder("\"" + d1 + "\"", "\"" + d2 + "\"", "\"" + d3 + "\"");
        assertThat(redis.opsForSet().members("dms:device:owner:" + d1)).containsExactly("\"" + owner + "\"");

        assertThat(call(post("/dms/unBindDevice").param("ownerId", owner).param("deviceArray", d1)).getIntValue("rc")).isZero();
        // With no owners left, the endpoint returns ret as null rather than an empty array.
        assertThat(ownersOf(d1).get("ret")).isNull();
        assertThat(redis.hasKey("dms:device:owner:" + d1)).isFalse();
        assertThat(ownersOf(d2).getJSONArray("ret")).containsExactly(owner);

        // Leaving out deviceArray unbinds every device of the owner, so d2 and d3 go too and the
        // owner's own set key disappears.
        assertThat(call(post("/dms/unBindDevice").param("ownerId", owner)).getIntValue("rc")).isZero();
        assertThat(ownersOf(d2).get("ret")).isNull();
        assertThat(redis.hasKey("dms:owner:device:" + owner)).isFalse();
        assertThat(redis.hasKey("dms:device:owner:" + d3)).isFalse();
    }

    @Test
    void bindingAPairTwiceFailsAndAListReportsTheDevicesThatFailed() throws Exception {
        bind(d1);
        // A second bind of the same owner/device pair yields a nonzero rc.
        assertThat(bind(d1).getIntValue("rc")).isNotZero();

        // d1 is already bound and d2 is new. The call reports failure and names only d1, yet d2 is
        // still bound, so the list binds what it can. The count of 2 rows is d1 from the first
        // bind plus d2.
        JSONObject result = postJson("/dms/bindDeviceList", Map.of("ownerId", owner, "deviceIdList", List.of(d1, d2)));
        assertThat(result.getIntValue("rc")).isNotZero();
        assertThat(result.getString("err")).contains(d1).doesNotContain(d2);
        assertThat(ownersOf(d2).getJSONArray("ret")).containsExactly(owner);
        assertThat(jdbc.queryForObject("select count(*) from device_owner where owner_id = ?", Integer.class, owner)).isEqualTo(2);
    }

    @Test
    void refusesEmptyIdsAndBadPages() throws Exception {
        assertThat(call(post("/dms/bindDevice").param("ownerId", "").param("deviceId", d1)).getString("err")).isEqualTo("ownerId 不能为空。");
        assertThat(postJson("/dms/bindDeviceList", Map.of("ownerId", owner, "deviceIdList", List.of())).getString("err")).isEqualTo("deviceIdList 不能为空。");
        assertThat(get("/dms/getBindDeviceOwnerInfos", "ownerId", owner, "pageIndex", "0", "pageSize", "2").getString("err")).isEqualTo("无效的分页参数");
        // A zero row count shows that none of the refused requests wrote anything.
        assertThat(jdbc.queryForObject("select count(*) from device_owner where owner_id = ?", Integer.class, owner)).isZero();
    }
}
