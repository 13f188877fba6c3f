/*
 * Counts messages per device per hour and queries those counts. When statistics are enabled,
 * processMsg loads or creates the record for the current hour and increments its hourCount.
 * getPage and getStatistics first pull the statisticTime bounds out of the filter conditions and
 * refuse ranges that DateUtil.isMonth rejects. They then pass the lower bound to the DAO together
 * with the query. checkCriteria guards getStatistics so that a sort can only be on the first
 * grouping field.
 */
package com.valdanix.dms.service.impl;

import com.valdanix.das.msg.IMsg;
import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.device.util.bean.Utils;
import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.device.util.query.SortInfo;
import com.valdanix.dms.config.DmsProperties;
import com.valdanix.dms.dto.DeviceMessageStatisticDto;
import com.valdanix.dms.dto.StatisticsCriteria;
import com.valdanix.dms.entity.DeviceMessageStatistic;
import com.valdanix.dms.mongo.dao.DeviceMessageStatisticDao;
import com.valdanix.dms.service.IDeviceMessageStatistic;
import com.valdanix.dms.util.DateUtil;
import com.valdanix.dms.util.MultiConditionQueryUtil;
import com.valdanix.dto.QueryResult;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * 设备消息统计查询接口实现
 */
@Service
public class DeviceMessageStatisticImpl implements IDeviceMessageStatistic {

    private static final String SPLIT = "_";
    @Autowired
    private DeviceMessageStatisticDao dao;
    @Autowired
    private DmsProperties properties;

    /**
     * A null setting counts as disabled.
     */
    private boolean statisticsEnabled() {
        return (properties.getStatisticsEnabled() != null && properties.getStatisticsEnabled());
    }

    @Override
    public void processMsg(IMsg msg) {
        if (!statisticsEnabled())
            return;
        String deviceType = msg.getSourceDeviceType();
        // The stored deviceId is the type and id joined with no separator; for example, type
        // "lock" and id "42" give "lock42".
        String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
        Long statisticTime = DateUtil.getHourFirst();//统计年，月，天，小时
        // With SPLIT "_", the record id becomes "lock42_" followed by the hour value, so each
        // device gets one record per hour.
        String id = deviceId + SPLIT + statisticTime;//id=deviceType+deviceId_statisticTime
        DeviceMessageStatistic model = dao.queryById(id, statisticTime);
        if (model == null) {
            model = new DeviceMessageStatistic();
            model.setId(id);
            model.setCreateTime(System.currentTimeMillis());
            model.setDeviceType(deviceType);
            model.setDeviceId(deviceId);
            model.setStatisticTime(statisticTime);
            // Starting at zero lets the shared increment below turn a new record's count into 1.
            model.setHourCount(0L);
        }
        model.setUpdateTime(System.currentTimeMillis());
        model.setHourCount(model.getHourCount() + 1);
        dao.save(model);
    }

    @Override
    public QueryResult<DeviceMessageStatisticDto> getPage(QueryCondition qr) throws Exception {
        Utils.checkPageParam(qr.getPageIndex(), qr.getPageSize());
        Long startTime = null;
        Long endTime = null;
        List<Condition> conditions = qr.getFilterPropertyMap();
        // GT and GTE both set the lower bound, and LT and LTE both set the upper bound. If several
        // conditions match, the last one wins, and a missing bound stays null for isMonth to
        // judge.
        for (Condition condition : conditions) {
            if ("statisticTime".equals(condition.getCode()) && ("GTE".equals(condition.getOperate())
                    || "GT".equals(condition.getOperate()))) {
                // The condition value must already be a Long, otherwise the cast throws
                // ClassCastException.
                startTime = (Long) condition.getValue();
            }
            if ("statisticTime".equals(condition.getCode()) && ("LTE".equals(condition.getOperate())
                    || "LT".equals(condition.getOperate()))) {
                endTime = (Long) condition.getValue();

            }
        }
        if (!DateUtil.isMonth(startTime, endTime)) {
            throw new RuntimeException("Cannot query across months!");
        }
        Query query = MultiConditionQueryUtil.getQuery(qr);
        // Counted before skip and limit are set, so the count is of all matching records.
        int count = dao.getCount(query, startTime);
        // pageIndex is zero-based: pageIndex 2 with pageSize 20 skips 40 records and returns up to
        // 20.
        query.skip(qr.getPageIndex() * qr.getPageSize()).limit(qr.getPageSize());
        // The lower time bound goes to the DAO along with the query, the same as in getCount.
        List<DeviceMessageStatistic> deviceMessageStatistics = dao.getPage(query, startTime);
        List<DeviceMessageStatisticDto> dtoList = BeanUtil.copy(deviceMessageStatistics, DeviceMessageStatisticDto.class);
        return new QueryResult<DeviceMessageStatisticDto>(dtoList, count);
    }

    @Override
    public QueryResult<?> getStatistics(StatisticsCriteria sc) {
        // Validated before the bounds are read, so a bad sort fails even when the time range is
        // acceptable.
        checkCriteria(sc);
        Long startTime = null;
        Long endTime = null;
        List<Condition> conditions = sc.getFilterPropertyMap();
        // Uses the same bound extraction as getPage, with the same last-match-wins and null rules.
        for (Condition condition : conditions) {
            if ("statisticTime".equals(condition.getCode()) && ("GTE".equals(condition.getOperate())
                    || "GT".equals(condition.getOperate()))) {
                startTime = (Long) condition.getValue();
            }
            if ("statisticTime".equals(condition.getCode()) && ("LTE".equals(condition.getOperate())
                    || "LT".equals(condition.getOperate()))) {
                endTime = (Long) condition.getValue();

            }
        }
        if (!DateUtil.isMonth(startTime, endTime)) {
            throw new RuntimeException("Cannot query across months!");
        }
        return dao.getStatistics(sc, startTime);
    }

    /**
     * Checks only when both the group field list and the sort list are non-empty. In that case
     * exactly one sort entry is allowed, and it must name the first group field. For example,
     * groups [deviceType, deviceId] accept a sort on deviceType but reject one on deviceId.
     */
    private void checkCriteria(StatisticsCriteria sc) {
        List<String> groupFieldList = sc.getGroupFieldList();
        List<SortInfo> sortInfoList = sc.getSortValueMap();
        if (CollectionUtils.isEmpty(groupFieldList) || CollectionUtils.isEmpty(sortInfoList)) {
            return;
        } else {
            if (sortInfoList.size() != 1) {
                throw new IllegalArgumentException("sortValueMap排序条件最多只能有１个");
            }
            if (!sortInfoList.get(0).getCode().equals(groupFieldList.get(0))) {
                throw new IllegalArgumentException("sortValueMap排序的字段必须是groupFieldList的第１个字段");
            }
        }
    }
}
