/*
 * Records the latest message of each device and forwards heartbeats. processMsg builds a DTO keyed
 * by device type plus id and a message code, then calls save and send2Ali. save writes only when
 * latestMsgDbSaveEnabled is set. send2Ali posts to the configured URL only for "heart" messages,
 * and only when upMsgToAli is set. Each step's exceptions are logged separately, so a failed save
 * does not stop forwarding. The find methods delegate to the DAO without checking the flag.
 */
package com.valdanix.dms.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.IMsg;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.dms.api.config.DeviceMsgRealTimeConfig;
import com.valdanix.dms.config.DmsProperties;
import com.valdanix.dms.dto.DeviceMsgRealTimeDto;
import com.valdanix.dms.mongo.dao.DeviceMsgRealTimeDao;
import com.valdanix.dms.service.IDeviceMsgRealTimeService;
import com.valdanix.dms.service.IDmsMsgProcessor;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 设备消息实时服务
 */
@Service
public class DeviceMsgRealTimeImpl implements IDmsMsgProcessor<IMsg>, IDeviceMsgRealTimeService {

	private static final Logger logger = LoggerFactory.getLogger(DeviceMsgRealTimeImpl.class);

	@Autowired
	private DeviceMsgRealTimeDao deviceMsgRealTimeDao;

	@Autowired
	private DeviceMsgRealTimeConfig msgRealTimeConfig;

	@Autowired
	private DmsProperties dmsProperties;

	private boolean latestMsgDbSaveEnabled() {
		Boolean dbEnabled = dmsProperties.getLatestMsgDbSaveEnabled();
		return (dbEnabled != null && dbEnabled);
	}

	@Override
	public void processMsg(IMsg msg) {

		String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
		// A message with no code is stored under its message type name instead.
		String msgCode = msg.getMsgCode() != null ? msg.getMsgCode() : msg.getMsgType().name();

		DeviceMsgRealTimeDto dto = new DeviceMsgRealTimeDto();
		dto.setDeviceId(deviceId);
		dto.setMsgCode(msgCode);
		if (MapUtils.isNotEmpty(msg.getParams())) {
			String paramsJsonStr = JSON.toJSONString(msg.getParams());
			int maxLength = 1000;
			// Params whose JSON exceeds 1000 characters are dropped entirely: neither msg nor
			// paramMap is set, but the DTO is still saved and forwarded.
			if (paramsJsonStr.length() <= maxLength) {
				dto.setMsg(paramsJsonStr);
				dto.setParamMap(msg.getParams());
			}
		}

		try {
			save(dto);
		} catch (Exception e) {
			logger.error("save exception", e);
		}

		try {
			send2Ali(msgCode, dto);
		} catch (Exception e) {
			logger.error("send2Ali exception", e);
		}

	}

	private void send2Ali(String msgCode, DeviceMsgRealTimeDto dto) {
		if (msgRealTimeConfig.getUpMsgToAli() != null && msgRealTimeConfig.getUpMsgToAli() && "heart".equals(msgCode)) {
			logger.info("dispatch data to ali, data[{}]", JSONObject.toJSONString(dto));

			Result<?> result = RestTemplateUtils.postToAcs(msgRealTimeConfig.getDmsUrl(), dto);
			// A non-zero rc is only logged, and nothing is retried.
			if (result.getRc() != 0) {
				logger.error("dispatch data to ali, error:{}", JSON.toJSONString(result));
			}
		}

	}

	@Override
	public void save(DeviceMsgRealTimeDto dto) throws Exception {
		// This check also applies to direct callers of save, which then return without writing and
		// without an error.
		if (!latestMsgDbSaveEnabled()) {
			return;
		}
		deviceMsgRealTimeDao.save(dto);
	}

	@Override
	public DeviceMsgRealTimeDto find(String deviceId, String msgCode) {
		return deviceMsgRealTimeDao.find(deviceId, msgCode);
	}

	@Override
	public Map<String, List<DeviceMsgRealTimeDto>> find(List<String> deviceIdList, List<String> msgCodeList)
			throws Exception {
		return deviceMsgRealTimeDao.find(deviceIdList, msgCodeList);
	}

}
