/*
 * Checks through HTTP calls that controllers turn a missing parameter into PARAM_EMPTY naming that
 * parameter and other failures into SERVER_ERROR. Also checks that device-log queries filter by
 * window, code, type and log type, and that log queries answer bad windows, pages and ids with
 * specific error texts.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.platform.error.ErrorCode;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The error handling shared by every controller, and the log queries whose windows it guards.
 */
class ControllerInterceptorTest extends DmsTestBase {
    /**
     * A unique device type lets the setup rows and the cleanup delete touch only this test's logs.
     */
    private final String type = uniqueId("L");

    @AfterEach
    void clean() {
        jdbc.update("delete from device_log where device_type = ?", type);
    }

    @Test
    void aMissingParameterGivesParamEmptyAndAnyOtherExceptionServerError() throws Exception {
        JSONObject missing = get("/dms/getBindDeviceOwnerInfos", "pageIndex", "1", "pageSize", "1");
        assertThat(missing.getIntValue("rc")).isEqualTo(ErrorCode.PARAM_EMPTY.getCode());
        assertThat(missing.getString("err")).contains("ownerId");

        // The sort value sideways is neither asc nor desc, and the test expects that failure to
        // come back as SERVER_ERROR.
        JSONObject failed = get("/dms/getDeviceConnectionLogsByDeviceId", "deviceId", "x", "beginTime", "1", "endTime", "2",
                "pageIndex", "1", "pageSize", "1", "sort", "sideways");
        assertThat(failed.getIntValue("rc")).isEqualTo(ErrorCode.SERVER_ERROR.getCode());
    }

    @Test
    void deviceLogsByTimeAndFilters() throws Exception {
        long now = System.currentTimeMillis();
        // All three rows share the timestamp now, so only the filters, not the window, tell them
        // apart.
        for (String[] row : List.of(new String[] { "c1", "boot" }, new String[] { "c1", "error" }, new String[] { "c2", "boot" })) {
            jdbc.update("insert into device_log (device_code, device_type, log_type, content, create_time) values (?, ?, ?, ?, ?)",
                    row[0], type, row[1], "log of " + row[0], now);
        }
        String begin = String.valueOf(now - 1000);
        String end = String.valueOf(now + 1000);

        assertThat(get("/dms/getDeviceLogsByTime", "deviceType", type, "beginTime", begin, "endTime", end, "pageIndex", "1", "pageSize", "10")
                .getJSONObject("ret").getLongValue("totalCount")).isEqualTo(3);
        JSONObject filtered = get("/dms/getDeviceLogsByTime", "deviceCode", "c1", "deviceType", type, "logType", "boot",
                "beginTime", begin, "endTime", end, "pageIndex", "1", "pageSize", "10").getJSONObject("ret");
        // Of the three rows, only c1 with log type boot matches all three filters.
        assertThat(filtered.getLongValue("totalCount")).isEqualTo(1);
        assertThat(filtered.getJSONArray("list").getJSONObject(0).getString("content")).isEqualTo("log of c1");
        // Starting the window at now + 1 leaves every row, made at now, outside it, so the count
        // drops to zero.
        assertThat(get("/dms/getDeviceLogsByTime", "deviceType", type, "beginTime", String.valueOf(now + 1), "endTime", end, "pageIndex", "1", "pageSize", "10")
                .getJSONObject("ret").getLongValue("totalCount")).isZero();
    }

    @Test
    void logQueriesRefuseBadWindowsAndPages() throws Exception {
        // A window whose begin equals its end, here 2 to 2, is refused.
        assertThat(get("/dms/getDeviceLogsByTime", "beginTime", "2", "endTime", "2", "pageIndex", "1", "pageSize", "1").getString("err")).isEqualTo("无效的时间参数");
        assertThat(get("/dms/getDeviceLogsByTime", "beginTime", "1", "endTime", "2", "pageIndex", "0", "pageSize", "1").getString("err")).isEqualTo("无效的分页参数");
        // A begin of 0 is refused for message logs as well.
        assertThat(get("/dms/getMsgLogs", "beginTime", "0", "endTime", "2", "pageIndex", "1", "pageSize", "1").getString("err")).isEqualTo("无效的时间参数");
        assertThat(get("/dms/getDasConnectionLogsByNodeId", "nodeId", "n", "beginTime", "-1", "endTime", "2", "pageIndex", "1", "pageSize", "1").getString("err")).isEqualTo("无效的时间段。");
        // A valid window with no rows for node n is answered with an error text rather than an
        // empty page.
        assertThat(get("/dms/getDasConnectionLogsByNodeId", "nodeId", "n", "beginTime", "1", "endTime", "2", "pageIndex", "1", "pageSize", "1").getString("err")).isEqualTo("该时间段内没有n的连接信息。");
        assertThat(get("/dms/getDeviceConnectionLogsByDeviceId", "deviceId", "", "beginTime", "1", "endTime", "2", "pageIndex", "1", "pageSize", "1").getString("err")).isEqualTo("无效的设备id");
    }
}
