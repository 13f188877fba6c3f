/*
 * Validates paging arguments and statistics filter conditions with Guava Preconditions, throwing
 * NullPointerException, IllegalStateException or IllegalArgumentException on the first failed
 * check. The time and device checks both collect, per field code, the operators present in the
 * filter list. They then test those sets against fixed rule sets built once in the static block.
 */
package com.valdanix.dms.util;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.device.util.query.Condition;
import com.valdanix.dms.constants.FieldConstants;
import com.valdanix.dms.dto.StatisticsCriteria;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class ParamUtil {

    private static final String ERR_PAGE_START_NULL = "分页查询时，start不可为空";
    private static final String ERR_PAGE_START = "分页查询时，start须大于等于 0";
    private static final String ERR_PAGE_LIMIT_NULL = "分页查询时，每页容量不可为空";
    private static final String ERR_PAGE_LIMIT_MIN = "分页查询时，每页容量须大于等于 1";
    private static final String ERR_PAGE_LIMIT_MAX = "分页查询时，每页容量最多 1000";
    /**
     * Filled once in the static initializer and only read afterwards by the checks below.
     */
    private static Set<String> TIME_RANGE_OPERATE_SET = null;
    private static Set<String> DEVICE_FIELD_SET = null;
    private static Set<String> DEVICE_OPERATE_SET = null;

    static {

        TIME_RANGE_OPERATE_SET = Sets.newHashSet("EQ", "GT", "LT", "GTE", "LTE");
        DEVICE_FIELD_SET = Sets.newHashSet(FieldConstants.DEVICE_ID, FieldConstants.DEVICE_TYPE);
        DEVICE_OPERATE_SET = Sets.newHashSet("EQ");
    }

    /**
     * Null checks come first because the range checks unbox the Integers; e.g. start 0 and limit
     * 1000 pass, while limit 1001 fails with IllegalStateException.
     */
    public static void checkPage(Integer start, Integer limit) {
        Preconditions.checkNotNull(start, ERR_PAGE_START_NULL);
        Preconditions.checkNotNull(limit, ERR_PAGE_LIMIT_NULL);
        Preconditions.checkState(start >= 0, ERR_PAGE_START);
        Preconditions.checkState(limit >= 1, ERR_PAGE_LIMIT_MIN);
        Preconditions.checkState(limit <= 1000, ERR_PAGE_LIMIT_MAX);


    }
    public static void checkPageForAli(Integer start, Integer limit) {
        Preconditions.checkNotNull(start, ERR_PAGE_START_NULL);
        Preconditions.checkNotNull(limit, ERR_PAGE_LIMIT_NULL);
        //0,0和0,Integer.MAX_VALUE为不分页入参
        if((start==0&&limit==0)||(start==0&&limit==Integer.MAX_VALUE)){
            return;
        }
        Preconditions.checkState(start >= 0, ERR_PAGE_START);
        Preconditions.checkState(limit >= 1, ERR_PAGE_LIMIT_MIN);
        Preconditions.checkState(limit <= 1000, ERR_PAGE_LIMIT_MAX);


    }

    /**
     * 校验时间范围
     */
    public static void checkTime(StatisticsCriteria criteria) {

        List<Condition> conditionList = criteria.getFilterPropertyMap();
        // A null or empty list fails here with IllegalArgumentException.
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(conditionList),
                "filterPropertyMap cannot be empty");
        Map<String, Set<String>> fieldOperateMap = Maps.newHashMap();
        for (Condition con : conditionList) {
            // Only EQ, GT, LT, GTE and LTE count toward a range; other operators such as NE or IN
            // are ignored.
            if (TIME_RANGE_OPERATE_SET.contains(con.getOperate()) == false) {
                continue;
            }
            Set<String> operateSet = fieldOperateMap.get(con.getCode());
            if (operateSet == null) {
                operateSet = Sets.newHashSet();
                fieldOperateMap.put(con.getCode(), operateSet);
            }
            operateSet.add(con.getOperate());
        }

        boolean hasTimeRange = false;

        // A range must come from a single code: createTime GTE 100 with createTime LT 200 passes,
        // while GTE alone, or GT on one code and LT on another, fails.
        for (Map.Entry<String, Set<String>> fieldEntry : fieldOperateMap.entrySet()) {

            // An EQ on any collected code satisfies the check by itself.
            if (fieldEntry.getValue().contains("EQ")) {
                hasTimeRange = true;
                break;
            }

            boolean gt = fieldEntry.getValue().contains("GT")
                    || fieldEntry.getValue().contains("GTE");
            boolean lt = fieldEntry.getValue().contains("LT")
                    || fieldEntry.getValue().contains("LTE");

            if (gt && lt) {
                hasTimeRange = true;
                break;
            }
        }

        Preconditions.checkArgument(hasTimeRange,
                "filterPropertyMap must have time range");
    }

    /**
     * 校验设备
     */
    public static void checkDevice(StatisticsCriteria criteria) {

        List<Condition> conditionList = criteria.getFilterPropertyMap();
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(conditionList),
                "filterPropertyMap cannot be empty");
        Map<String, Set<String>> fieldOperateMap = Maps.newHashMap();
        for (Condition con : conditionList) {
            // Only EQ conditions on the device id or device type fields are collected.
            if (DEVICE_FIELD_SET.contains(con.getCode()) == false
                    || DEVICE_OPERATE_SET.contains(con.getOperate()) == false) {
                continue;
            }
            Set<String> operateSet = fieldOperateMap.get(con.getCode());
            if (operateSet == null) {
                operateSet = Sets.newHashSet();
                fieldOperateMap.put(con.getCode(), operateSet);
            }
            operateSet.add(con.getOperate());
        }

        boolean hasDevice = false;

        for (Map.Entry<String, Set<String>> fieldEntry : fieldOperateMap.entrySet()) {

            // Every collected set holds at least one operator, so any entry in the map means a
            // matching condition was found.
            if (CollectionUtils.isNotEmpty(fieldEntry.getValue())) {
                hasDevice = true;
                break;
            }
        }

        // The message lists the accepted field names as a JSON array.
        Preconditions.checkArgument(hasDevice,
                "filterPropertyMap must have one of " + JSON.toJSONString(DEVICE_FIELD_SET));
    }

}
