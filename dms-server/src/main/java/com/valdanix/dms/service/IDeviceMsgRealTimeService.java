/*
 * Declares saving of a device message record keyed by device and message code. It also declares a
 * single lookup and a batch lookup, where the batch form returns a map of lists.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.dto.DeviceMsgRealTimeDto;

import java.util.List;
import java.util.Map;

/**
 * 设备消息实时服务
 */
public interface IDeviceMsgRealTimeService {

	DeviceMsgRealTimeDto find(String deviceId, String msgCode) throws Exception;

	Map<String, List<DeviceMsgRealTimeDto>> find(List<String> deviceIdList, List<String> msgCodeList) throws Exception;

	void save(DeviceMsgRealTimeDto deviceMsg) throws Exception;

}
