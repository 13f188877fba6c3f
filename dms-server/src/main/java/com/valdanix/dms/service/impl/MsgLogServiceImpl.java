/*
 * Serves paged message-log queries over a createTime window, with optional equality filters on
 * device type, device id and message type; pages start at 1 and are sorted by ascending
 * createTime.
 */
package com.valdanix.dms.service.impl;

import static com.valdanix.dms.util.SpecificationUtil.equal;

import com.valdanix.dms.dao.MsgLogDao;
import com.valdanix.dms.entity.MsgLog;
import com.valdanix.dms.service.IMsgLogService;
import com.valdanix.dms.util.SpecificationUtil;
import com.valdanix.dto.QueryResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 消息日志服务：设备类型、设备编号、消息类型为空时不作筛选
 */
@Service
public class MsgLogServiceImpl implements IMsgLogService {

	@Autowired
	private MsgLogDao msgLogDao;

	@Override
	public QueryResult<MsgLog> getMsgLogs(String deviceType, String deviceId, String msgType, long startTime,
			long endTime, int pageIndex, int pageSize) {
		// deviceId is matched against the stored joined form, type followed by id, and msgType
		// against the enum name that DeviceManageServiceImpl saves.
		return SpecificationUtil.findPage(msgLogDao,
				SpecificationUtil.<MsgLog>createdBetween(startTime, endTime).and(equal("deviceType", deviceType))
						.and(equal("deviceId", deviceId)).and(equal("msgType", msgType)),
				pageIndex, pageSize, Sort.by("createTime"));
	}

}
