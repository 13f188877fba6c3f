/*
 * Declares a single paged query of DasConnectionLog records by node id, start and end time.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.entity.DasConnectionLog;
import com.valdanix.dto.QueryResult;

/**
 * DAS连接日志服务
 */
public interface IDasConnectionLogService {

	public QueryResult<DasConnectionLog> getDasConnectionLogsByNodeId(String nodeId, long startTime, long endTime,
	        int pageIndex, int pageSize);

}
