/*
 * Declares the per-message hook that feeds hourly message statistics. It also declares a paged
 * query of those statistics and a grouped statistics query.
 */
package com.valdanix.dms.service;

import com.valdanix.das.msg.IMsg;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.dms.dto.DeviceMessageStatisticDto;
import com.valdanix.dms.dto.StatisticsCriteria;
import com.valdanix.dto.QueryResult;

/**
 * 设备消息统计查询接口
 */
public interface IDeviceMessageStatistic {

    void processMsg(IMsg msg);

    QueryResult<DeviceMessageStatisticDto> getPage(QueryCondition qr) throws Exception;

    QueryResult<?> getStatistics(StatisticsCriteria sc);
}
