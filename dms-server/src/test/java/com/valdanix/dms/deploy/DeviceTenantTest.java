/*
 * Drives the endpoints that map devices to tenants: lookups by device id, tenant id and device
 * type, the refusal of malformed adds, and each delete endpoint, checked against the rows left in
 * the table. Two tenants share devices, so every lookup and delete must tell them apart. The rows
 * helper renders each row as "tenant/device" for compact comparisons.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class DeviceTenantTest extends DmsTestBase {
    private final String tenant = uniqueId("tn-");
    private final String tenant2 = uniqueId("tn-");
    /**
     * Device ids are built around this random type, so lookups by type find exactly this test's
     * devices.
     */
    private final String type = uniqueId("TT");
    private final String d1 = type + "-1";
    // the type inside the id, not at its start
    private final String d2 = "pre-" + type + "-2";

    @AfterEach
    void clean() {
        jdbc.update("delete from device_tenant where tenant_id in (?, ?)", tenant, tenant2);
    }

    private JSONObject add(String tenantId, String... deviceIds) throws Exception {
        return postJson("/dms/tenant/add", Map.of("tenantId", tenantId, "deviceIdList", List.of(deviceIds)));
    }

    private List<String> lookUp(String by, String value, String field) throws Exception {
        // The query parameter name is the suffix with its first letter lowered, so "DeviceId"
        // calls getByDeviceId with parameter deviceId. A nonzero rc fails the lookup at once.
        JSONObject answer = get("/dms/tenant/getBy" + by, by.substring(0, 1).toLowerCase() + by.substring(1), value);
        assertThat(answer.getIntValue("rc")).isZero();
        return answer.getJSONArray("ret").stream().map(row -> ((JSONObject) row).getString(field)).toList();
    }

    private List<String> rows() {
        return jdbc.queryForList("select concat(tenant_id, '/', device_id) from device_tenant where tenant_id in (?, ?)", String.class, tenant, tenant2);
    }

    @Test
    void addsLooksUpAndDeletesTheDevicesOfTenants() throws Exception {
        assertThat(add(tenant, d1, d2).getIntValue("rc")).isZero();
        assertThat(add(tenant2, d1).getIntValue("rc")).isZero();

        assertThat(lookUp("DeviceId", d1, "tenantId")).containsExactlyInAnyOrder(tenant, tenant2);
        assertThat(lookUp("TenantId", tenant, "deviceId")).containsExactlyInAnyOrder(d1, d2);
        // d1 appears twice because it has one row for each tenant. d2 matches although its type
        // sits in the middle of the id, so the lookup by type matches on containment rather than
        // on prefix.
        assertThat(lookUp("DeviceType", type, "deviceId")).containsExactlyInAnyOrder(d1, d1, d2);

        JSONArray ofTenant = get("/dms/tenant/getByTenantId", "tenantId", tenant).getJSONArray("ret");
        List<String> ids = ofTenant.stream().map(row -> ((JSONObject) row).getString("id")).toList();
        // Deleting by the row ids of the first tenant must leave the second tenant's row for the
        // shared device d1 in place.
        assertThat(postJson("/dms/tenant/deleteByIdList", ids).getIntValue("rc")).isZero();
        assertThat(rows()).containsExactly(tenant2 + "/" + d1);
    }

    @Test
    void refusesAnAddWithoutTenantOrWithADeviceListThatIsNotAList() throws Exception {
        assertThat(postJson("/dms/tenant/add", Map.of("deviceIdList", List.of(d1))).getIntValue("rc")).isNotZero();
        // Here deviceIdList is a single string, not a list.
        assertThat(postJson("/dms/tenant/add", Map.of("tenantId", tenant, "deviceIdList", d1)).getIntValue("rc")).isNotZero();
        // No row for d1 shows that neither refused add wrote anything.
        assertThat(jdbc.queryForObject("select count(*) from device_tenant where device_id = ?", Integer.class, d1)).isZero();
    }

    @Test
    void theGivenSqlDeletesRemoveExactlyTheirRows() throws Exception {
        String version = jdbc.queryForObject("select version()", String.class);
        String[] parts = version.split("[.-]");
        int major = Integer.parseInt(parts[0]);
        // For example, "11.6.2" splits on dots and dashes into 11, 6 and 2, giving major 11 and
        // minor 6, which passes; "10.11.8" fails on its major alone.
        boolean newEnough = major > 11 || major == 11 && Integer.parseInt(parts[1]) >= 6;
        // The assumption skips the test on an older server rather than failing it.
        Assumptions.assumeTrue(newEnough, "DELETE with a table alias needs MariaDB 11.6 or later; this server is " + version);

        add(tenant, d1, d2);
        add(tenant2, d1, d2);
        // Only the first tenant's d1 row goes, leaving the other three.
        assertThat(call(post("/dms/tenant/deleteByTenantIdAndDeviceId").param("tenantId", tenant).param("deviceId", d1)).getIntValue("rc")).isZero();
        assertThat(rows()).containsExactlyInAnyOrder(tenant + "/" + d2, tenant2 + "/" + d1, tenant2 + "/" + d2);
        // Deleting by device clears d2 under both tenants, leaving only the second tenant's d1.
        assertThat(call(post("/dms/tenant/deleteByDeviceId").param("deviceId", d2)).getIntValue("rc")).isZero();
        assertThat(rows()).containsExactly(tenant2 + "/" + d1);
        // Re-adding d1 for the first tenant gives deleteByTenantId a row it must not touch.
        add(tenant, d1);
        assertThat(call(post("/dms/tenant/deleteByTenantId").param("tenantId", tenant2)).getIntValue("rc")).isZero();
        assertThat(rows()).containsExactly(tenant + "/" + d1);
    }
}
