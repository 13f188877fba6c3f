/*
 * Covers dispatch demands and the devices attached to them, and how attaching devices binds them
 * to an owner whose id is the demand code. That binding shows in both the owner table and the
 * cache sets. Each test saves demands under a random code. Helpers build the paging request from
 * code/operator/value triples, list a demand's devices in id order, and read the bound device ids
 * straight from the table. The last test also calls QueryCriteria directly to check the SQL
 * fragment and parameter list it builds.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.dms.util.query.Condition;
import com.valdanix.dms.util.query.QueryCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DispatchDemandTest extends DmsTestBase {
    /**
     * This is the base path of the demand-device endpoints; the helpers append add, update,
     * delete, findPage and emptyAndReplace.
     */
    private static final String DEVICE = "/dms/dispatch/demand/device/";
    private final String code = uniqueId("dd-");
    private final String d1 = uniqueId("d1-");
    private final String d2 = uniqueId("d2-");
    private final String d3 = uniqueId("d3-");
    private final String d4 = uniqueId("d4-");

    @AfterEach
    void clean() {
        // Device rows are removed before their demands because they are found through the demand
        // ids. The pattern code% also catches the code+"a" and code+"b" demands of the query test.
        jdbc.update("delete from dispatch_demand_device where demand_id in (select id from dispatch_demand where demand_code like ?)", code + "%");
        jdbc.update("delete from dispatch_demand where demand_code like ?", code + "%");
        // Bindings made through the demand endpoints use the demand code as the owner id.
        jdbc.update("delete from device_owner where owner_id = ?", code);
        redis.delete(List.of("dms:owner:device:" + code, "dms:device:owner:" + d1, "dms:device:owner:" + d2, "dms:device:owner:" + d3, "dms:device:owner:" + d4));
    }

    private JSONObject save(Map<String, ?> demand) throws Exception {
        return postJson("/dms/dispatch/demand/save", demand);
    }

    private JSONObject findPage(String url, Object... conditions) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        // conditions is read in threes, so its length must be a multiple of 3; one or two leftover
        // values would index past the end.
        for (int i = 0; i < conditions.length; i += 3) {
            list.add(Map.of("code", conditions[i], "operate", conditions[i + 1], "value", conditions[i + 2]));
        }
        // Sorting by id ascending makes results follow insertion order, which the containsExactly
        // checks depend on.
        return postJson(url, Map.of("conditionList", list, "sortList", List.of(Map.of("code", "id", "sort", "asc")), "pageIndex", 0, "pageSize", 10));
    }

    private JSONArray demands(Object... conditions) throws Exception {
        return findPage("/dms/dispatch/demand/findPage", conditions).getJSONObject("ret").getJSONArray("list");
    }

    private List<String> demandDevices() throws Exception {
        JSONArray list = findPage(DEVICE + "findPage", "demandCode", "EQ", code).getJSONObject("ret").getJSONArray("list");
        // Every listed device must carry this demand's code, confirming that the code filter
        // applied.
        assertThat(list).allSatisfy(device -> assertThat(((JSONObject) device).getString("demandCode")).isEqualTo(code));
        return list.stream().map(device -> ((JSONObject) device).getString("deviceId")).toList();
    }

    private List<String> bound() {
        return jdbc.queryForList("select device_id from device_owner where owner_id = ?", String.class, code);
    }

    private Map<String, Object> devices(String... deviceIds) {
        return Map.of("demandCode", code, "deviceList", List.of(deviceIds).stream().map(id -> Map.of("deviceId", id, "deviceName", "n-" + id)).toList());
    }

    @Test
    void savesANewDemandThenUpdatesTheOneFindPageReturns() throws Exception {
        assertThat(save(Map.of("demandCode", code, "description", "first")).getIntValue("rc")).isZero();
        // The new demand's id is read back through findPage and reused for the update below.
        long id = demands("demandCode", "EQ", code).getJSONObject(0).getLongValue("id");

        assertThat(save(Map.of("id", id, "demandCode", code, "description", "second")).getIntValue("rc")).isZero();
        JSONArray found = demands("demandCode", "EQ", code);
        assertThat(found).hasSize(1);
        // fastjson parses a small number as an Integer, so the long id is narrowed before
        // comparing entries.
        assertThat(found.getJSONObject(0)).containsEntry("id", (int) id).containsEntry("description", "second");
        // Saving with an id that matches no demand is refused rather than creating one.
        assertThat(save(Map.of("id", -1, "demandCode", code, "description", "none")).getIntValue("rc")).isNotZero();
    }

    @Test
    void bindsTheDevicesOfADemandAsTheyAreAddedUpdatedDeletedAndReplaced() throws Exception {
        save(Map.of("demandCode", code));
        assertThat(postJson(DEVICE + "add", devices(d1, d2)).getIntValue("rc")).isZero();
        assertThat(demandDevices()).containsExactly(d1, d2);
        assertThat(bound()).containsExactlyInAnyOrder(d1, d2);
        assertThat(get("/dms/getOwnerIdByDeviceId", "deviceId", d1).getJSONArray("ret")).containsExactly(code);

        // With ids ascending, the first device row is d1's.
        long id1 = findPage(DEVICE + "findPage", "demandCode", "EQ", code).getJSONObject("ret").getJSONArray("list").getJSONObject(0).getLongValue("id");
        assertThat(postJson(DEVICE + "update", Map.of("id", id1, "deviceId", d3, "deviceName", "three")).getIntValue("rc")).isZero();
        // The update changes the device on the same row, so it keeps its place before d2, and the
        // binding moves from d1 to d3.
        assertThat(demandDevices()).containsExactly(d3, d2);
        assertThat(bound()).containsExactlyInAnyOrder(d3, d2);
        assertThat(get("/dms/getOwnerIdByDeviceId", "deviceId", d1).get("ret")).isNull();

        // The delete body is a JSON array of row ids.
        assertThat(postJson(DEVICE + "delete", List.of(id1)).getIntValue("rc")).isZero();
        assertThat(demandDevices()).containsExactly(d2);
        assertThat(bound()).containsExactly(d2);

        // d2 is in the old set and the new one: unbound first, then bound again
        assertThat(postJson(DEVICE + "emptyAndReplace", devices(d2, d4)).getIntValue("rc")).isZero();
        assertThat(demandDevices()).containsExactly(d2, d4);
        assertThat(bound()).containsExactlyInAnyOrder(d2, d4);
        assertThat(redis.opsForSet().members("dms:owner:device:" + code)).containsExactlyInAnyOrder("\"" + d2 + "\"", "\"" + d4 + "\"");
    }

    @Test
    void addingToAnUnknownDemandOrADeviceAlreadyBoundWritesNothing() throws Exception {
        // Adding to a demand code that has no saved demand is refused with this message.
        assertThat(postJson(DEVICE + "add", devices(d1)).getString("err")).isEqualTo("demandCode对应的需求记录不存在");
        save(Map.of("demandCode", code));
        postJson(DEVICE + "add", devices(d1));

        // Because d1 is already bound, the whole batch is refused and d2 is neither added nor
        // bound. This differs from bindDeviceList, which binds the devices it can.
        assertThat(postJson(DEVICE + "add", devices(d2, d1)).getString("err")).contains("已绑定过");
        assertThat(demandDevices()).containsExactly(d1);
        assertThat(bound()).containsExactly(d1);
    }

    @Test
    void queryCriteriaMatchesByItsOperatorsAndTakesValuesOnlyAsParameters() throws Exception {
        save(Map.of("demandCode", code + "a", "description", "red fox"));
        save(Map.of("demandCode", code + "b", "description", "fox red"));
        // LLIKE on the code keeps to this test's demands
        assertThat(codes("description", "LIKE", "fox")).containsExactly(code + "a", code + "b");
        // "red fox" starts with red and "fox red" does not, so LLIKE matches at the start of the
        // value.
        assertThat(codes("description", "LLIKE", "red")).containsExactly(code + "a");
        // RLIKE matches at the end of the value, picking "fox red".
        assertThat(codes("description", "RLIKE", "red")).containsExactly(code + "b");

        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        // Field names are given in camel case and become snake-case columns behind the alias
        // passed in.
        QueryCriteria.setCondition("t", List.of(new Condition("deviceId", "IN", List.of("x", "y", "z")), new Condition("demandCode", "EQ", "v' OR '1'='1")), sql, params);
        // Each condition is appended as " AND alias.column ...", and IN gets one placeholder per
        // value, three here.
        assertThat(sql.toString()).isEqualTo(" AND t.device_id IN (?, ?, ?) AND t.demand_code = ?");
        // The quoted value appears only in the parameter list, never in the SQL text.
        assertThat(params).containsExactly("x", "y", "z", "v' OR '1'='1");

        // A field name that is not accepted is refused, with the name echoed in the error.
        assertThat(findPage("/dms/dispatch/demand/findPage", "demand_code;drop", "EQ", code).getString("err")).isEqualTo("无效的字段: demand_code;drop");
        // A sort direction carrying extra SQL is likewise refused, with the direction echoed in
        // the error.
        assertThat(postJson("/dms/dispatch/demand/findPage", Map.of("sortList", List.of(Map.of("code", "id", "sort", "desc, (select 1)")))).getString("err"))
                .isEqualTo("无效的排序: desc, (select 1)");
    }

    private List<String> codes(String field, String operate, String value) throws Exception {
        // The leading LLIKE on demandCode limits results to this test's demands before the
        // condition under test applies.
        return demands("demandCode", "LLIKE", code, field, operate, value).stream().map(d -> ((JSONObject) d).getString("demandCode")).toList();
    }
}
