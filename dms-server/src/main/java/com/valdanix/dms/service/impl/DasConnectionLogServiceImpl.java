/*
 * Pages the connection log rows of one DAS node between two createTime bounds, sorted by
 * createTime ascending. It ANDs a creation-time range specification with a nodeId match and hands
 * the result to SpecificationUtil.findPage.
 */
package com.valdanix.dms.service.impl;

import static com.valdanix.dms.util.SpecificationUtil.equal;

import com.valdanix.dms.dao.DasConnectionLogDao;
import com.valdanix.dms.entity.DasConnectionLog;
import com.valdanix.dms.service.IDasConnectionLogService;
import com.valdanix.dms.util.SpecificationUtil;
import com.valdanix.dto.QueryResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * DAS连接日志服务
 */
@Service
public class DasConnectionLogServiceImpl implements IDasConnectionLogService {

	@Autowired
	private DasConnectionLogDao dasConnectionLogDao;

	/**
	 * Null when the node has no log in the time range.
	 */
	@Override
	public QueryResult<DasConnectionLog> getDasConnectionLogsByNodeId(String nodeId, long startTime, long endTime,
			int pageIndex, int pageSize) {
		QueryResult<DasConnectionLog> result = SpecificationUtil.findPage(dasConnectionLogDao,
				SpecificationUtil.<DasConnectionLog>createdBetween(startTime, endTime).and(equal("nodeId", nodeId)),
				pageIndex, pageSize, Sort.by("createTime"));
		// A zero total count becomes null, so callers must check for null rather than test for an
		// empty list.
		return result.getTotalCount() == 0 ? null : result;
	}

}
