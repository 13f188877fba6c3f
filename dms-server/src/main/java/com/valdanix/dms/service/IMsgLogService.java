/*
 * Declares one paged query of MsgLog records filtered by device type, device id, message type and
 * time window.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.entity.MsgLog;
import com.valdanix.dto.QueryResult;

/**
 * 消息日志服务
 */
public interface IMsgLogService {

	public QueryResult<MsgLog> getMsgLogs(String deviceType, String deviceId, String msgType, long startTime,
			long endTime, int pageIndex, int pageSize);

}
