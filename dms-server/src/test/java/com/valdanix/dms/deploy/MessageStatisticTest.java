/*
 * Checks the real-time message endpoints and the paging and grouping queries over hourly message
 * statistics, all under a random device type that the after-each cleanup removes from the message
 * stores. The statistics tests write records straight through the DAO at the first hours of the
 * current month. They query them with a time window bounded to that month, because windows that
 * cross a month boundary or lack an end are refused.
 */
package com.valdanix.dms.deploy;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.dms.entity.DeviceMessageStatistic;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Real-time messages and hourly message statistics.
 */
class MessageStatisticTest extends DmsTestBase {
    private static final long HOUR = 3600 * 1000L;
    private final String type = uniqueId("S");
    /**
     * Midnight on the first of the current month in the system time zone, as epoch milliseconds.
     */
    private final long monthStart = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    /**
     * One millisecond before the next month starts, the last instant still inside this month;
     * adding 1 crosses into the next month.
     */
    private final long monthEnd = LocalDate.now().withDayOfMonth(1).plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;

    @AfterEach
    void clean() {
        cleanMessagesOf(type);
    }

    private static Map<String, Object> condition(String code, String operate, Object value) {
        return Map.of("code", code, "operate", operate, "value", value);
    }

    private Map<String, Object> criteria(long start, long end, List<?> sorts, List<String> groups) {
        // Every criteria map filters on this test's type and on the given time window, with a page
        // of two rows.
        return Map.of("filterPropertyMap", List.of(condition("deviceType", "EQ", type), condition("statisticTime", "GTE", start),
                condition("statisticTime", "LTE", end)), "sortValueMap", sorts, "groupFieldList", groups, "pageIndex", 0, "pageSize", 2);
    }

    @Test
    void savesAndFindsRealTimeMessagesOneAndBatch() throws Exception {
        Map<String, Object> dto = Map.of("deviceId", type + "1", "msgCode", "heart", "msg", "{\"a\":1}", "paramMap", Map.of("a", 1));
        assertThat(postJson("/dms/saveDeviceMsgCode", dto).getIntValue("rc")).isZero();

        JSONObject one = get("/dms/getMsgByDeviceIdAndMsgCode", "deviceId", type + "1", "msgCode", "heart").getJSONObject("ret");
        assertThat(one.getJSONObject("paramMap").getIntValue("a")).isEqualTo(1);
        // The short pause makes the second save's updateTime differ from the first.
        Thread.sleep(5);
        assertThat(postJson("/dms/saveDeviceMsgCode", dto).getIntValue("rc")).isZero();
        JSONObject again = get("/dms/getMsgByDeviceIdAndMsgCode", "deviceId", type + "1", "msgCode", "heart").getJSONObject("ret");
        // Saving the same device and message code again updates the stored entry: createTime
        // stays, while updateTime moves forward.
        assertThat(again.getLong("createTime")).isNotNull().isEqualTo(one.getLong("createTime"));
        assertThat(again.getLong("updateTime")).isGreaterThan(one.getLong("updateTime"));
        // Ids and codes are comma lists. The reply maps each device id to its matching messages,
        // with an empty array where none match, as for device 2.
        JSONObject batch = get("/dms/batchMsgByDeviceIdAndMsgCode", "deviceIds", type + "1," + type + "2", "msgCodes", "heart,gone").getJSONObject("ret");
        assertThat(batch.getJSONArray(type + "1")).hasSize(1);
        assertThat(batch.getJSONArray(type + "2")).isEmpty();
    }

    @Test
    void pagesCountAllMatchingRowsAndStatisticsGroupThem() throws Exception {
        long[] counts = { 5, 7, 1 };
        for (int i = 0; i < counts.length; i++) {
            DeviceMessageStatistic statistic = new DeviceMessageStatistic();
            // Each id is the type, the index, an underscore and the statistic time, so hours 0, 1
            // and 2 of the month get distinct records.
            statistic.setId(type + i + "_" + (monthStart + i * HOUR));
            statistic.setDeviceType(type);
            statistic.setDeviceId(type + i);
            statistic.setStatisticTime(monthStart + i * HOUR);
            statistic.setHourCount(counts[i]);
            statisticDao.save(statistic);
        }

        JSONObject page = postJson("/dms/msg/count/getPage", criteria(monthStart, monthEnd, List.of(Map.of("code", "hourCount", "sort", "desc")), List.of()))
                .getJSONObject("ret");
        assertThat(page.getLongValue("totalCount")).isEqualTo(3);
        // Sorted by hourCount descending, the counts 5, 7 and 1 order as 7, 5, 1. A page of two
        // gives 7 and 5, while totalCount still counts all 3 matches.
        assertThat(page.getJSONArray("list").stream().map(row -> ((JSONObject) row).getLongValue("hourCount"))).containsExactly(7L, 5L);
        // getPage reads IN as a comma list and LIKE as "contains", as getStatistics does.
        Map<String, Object> inAndLike = Map.of("filterPropertyMap", List.of(condition("deviceId", "IN", type + "0," + type + "2"),
                condition("deviceType", "LIKE", type.substring(1)), condition("statisticTime", "GTE", monthStart),
                condition("statisticTime", "LTE", monthEnd)), "pageIndex", 0, "pageSize", 10);
        // The IN list names devices 0 and 2, and the LIKE text is the type without its first
        // character, which the type contains, so 2 records match.
        assertThat(postJson("/dms/msg/count/getPage", inAndLike).getJSONObject("ret").getLongValue("totalCount")).isEqualTo(2);
        // NLIKE excludes the one record whose device id contains type+"1".
        Map<String, Object> notLike = Map.of("filterPropertyMap", List.of(condition("deviceType", "EQ", type),
                condition("deviceId", "NLIKE", type + "1"), condition("statisticTime", "GTE", monthStart),
                condition("statisticTime", "LTE", monthEnd)), "pageIndex", 0, "pageSize", 10);
        assertThat(postJson("/dms/msg/count/getPage", notLike).getJSONObject("ret").getJSONArray("list").stream()
                .map(row -> ((JSONObject) row).getString("deviceId"))).containsExactlyInAnyOrder(type + "0", type + "2");

        JSONObject statistics = postJson("/dms/msg/count/getStatistics", criteria(monthStart, monthEnd, List.of(), List.of("deviceType")))
                .getJSONObject("ret");
        // Grouping by deviceType gives one group, since all three records share the type.
        assertThat(statistics.getLongValue("totalCount")).isEqualTo(1);
        JSONObject group = statistics.getJSONArray("list").getJSONObject(0);
        assertThat(group.getString("deviceType")).isEqualTo(type);
        // totalHourCount sums the hour counts, 5 + 7 + 1 = 13, and totalCount counts the 3
        // records.
        assertThat(group.getJSONArray("data").getJSONObject(0).getLongValue("totalHourCount")).isEqualTo(13);
        assertThat(group.getJSONArray("data").getJSONObject(0).getLongValue("totalCount")).isEqualTo(3);
    }

    @Test
    void statisticsRefuseBadSortsAndTimeRanges() throws Exception {
        List<Map<String, String>> twoSorts = List.of(Map.of("code", "deviceType", "sort", "asc"), Map.of("code", "deviceId", "sort", "asc"));
        // Two sorts are refused.
        assertThat(postJson("/dms/msg/count/getStatistics", criteria(monthStart, monthEnd, twoSorts, List.of("deviceType"))).getString("err"))
                .isEqualTo("sortValueMap排序条件最多只能有１个");
        // A single sort on deviceId is refused because the first group field is deviceType, which
        // the sort must use.
        assertThat(postJson("/dms/msg/count/getStatistics", criteria(monthStart, monthEnd, twoSorts.subList(1, 2), List.of("deviceType", "deviceId")))
                .getString("err")).isEqualTo("sortValueMap排序的字段必须是groupFieldList的第１个字段");
        // monthEnd + 1 is the first millisecond of the next month, so the window spans two months.
        assertThat(postJson("/dms/msg/count/getStatistics", criteria(monthStart, monthEnd + 1, List.of(), List.of("deviceType"))).getString("err"))
                .contains("Cannot query across months!");
        // monthStart - 1 is the last millisecond of the previous month; getPage applies the same
        // month rule.
        assertThat(postJson("/dms/msg/count/getPage", criteria(monthStart - 1, monthEnd, List.of(), List.of())).getString("err"))
                .contains("Cannot query across months!");
        // Only a lower bound on statisticTime is given, so the window has no end.
        Map<String, Object> noRange = Map.of("filterPropertyMap", List.of(condition("statisticTime", "GTE", monthStart)), "groupFieldList", List.of("deviceType"));
        assertThat(postJson("/dms/msg/count/getStatistics", noRange).getString("err")).isEqualTo("filterPropertyMap must have time range");
    }
}
