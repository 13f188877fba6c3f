/*
 * REST endpoints under /dms that bind, unbind and query links between an owner ID and monitored
 * devices, with all real work done by the owner service. Each handler logs its input, checks the
 * required parameters, calls the service and wraps the outcome in a Result. Any exception is
 * logged and turned into a failed Result instead of being thrown to the caller. The injected
 * service is the only state the handlers share.
 */
package com.valdanix.dms.controller;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.service.IDeviceOwnerService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms")
public class DeviceOwnerController {

	private Logger logger = LoggerFactory.getLogger(DeviceOwnerController.class);

	@Autowired
	private IDeviceOwnerService service;

	/**
	 * 单独绑定：给ownerId绑定一个监控设备
	 * 
	 * @param ownerId
	 * @param deviceId
	 * @return
	 */
	@RequestMapping(value = "bindDevice", method = RequestMethod.POST)
	public Result<?> bindDevice(@RequestParam("ownerId") String ownerId, @RequestParam("deviceId") String deviceId) {
		logger.info("bindDevice - ownerId:{}, deviceId:{}", ownerId, deviceId);

		try {
			// The parameter is required, but an empty string still passes binding, so emptiness is
			// checked here.
			if (Strings.isNullOrEmpty(ownerId)) {
				return Result.newFaild("ownerId 不能为空。");
			}
			if (Strings.isNullOrEmpty(deviceId)) {
				return Result.newFaild("deviceId 不能为空。");
			}
			service.bindDevice(ownerId, deviceId);
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			// This handler returns only the exception message, while the other handlers in this
			// class return e.toString(), which also carries the exception class name.
			return Result.newFaild(e.getMessage());
		}

		return Result.newSuccess();
	}

	/**
	 * 批量绑定：给ownerId绑定监控设备列表
	 * 
	 * @param paramMap
	 * @return
	 */
	@RequestMapping(value = "bindDeviceList", method = RequestMethod.POST)
	public Result<?> bindDeviceList(@RequestBody Map<String, Object> paramMap) {
		logger.info("bindDeviceList - paramMap:{}", JSON.toJSONString(paramMap));

		try {
			// A non-string ownerId in the JSON body makes this cast throw ClassCastException,
			// which the catch below turns into a failed Result.
			String ownerId = (String) paramMap.get("ownerId");
			// The cast is unchecked, so element types are not verified at this point.
			@SuppressWarnings("unchecked")
			List<String> deviceIdList = (List<String>) paramMap.get("deviceIdList");

			if (Strings.isNullOrEmpty(ownerId)) {
				return Result.newFaild("ownerId 不能为空。");
			}
			if ((deviceIdList == null) || deviceIdList.isEmpty()) {
				return Result.newFaild("deviceIdList 不能为空。");
			}

			service.bindDevice(ownerId, deviceIdList);
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.toString());
		}

		return Result.newSuccess();
	}

	/**
	 * 删除ownerId与监控设备的绑定关系，未指定设备时全部解绑
	 * 
	 * @param ownerId
	 * @param deviceArray
	 * @return
	 */
	@RequestMapping(value = "unBindDevice", method = RequestMethod.POST)
	public Result<?> unbindDevice(@RequestParam("ownerId") String ownerId,
			@RequestParam(value = "deviceArray", required = false) String[] deviceArray) {
		logger.info("unBindDevice - ownerId:{} deviceArray:{}", ownerId, JSON.toJSONString(deviceArray));

		try {
			if (Strings.isNullOrEmpty(ownerId)) {
				return Result.newFaild("ownerId 不能为空。");
			}

			// A null or empty deviceArray, for example when the parameter is omitted, selects the
			// unbind-all overload; with ["d1","d2"] only those two devices are unbound.
			if ((deviceArray != null) && (deviceArray.length > 0)) {
				service.unBindDevice(ownerId, Lists.newArrayList(deviceArray));
			} else {
				service.unBindDevice(ownerId);
			}
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.toString());
		}

		return Result.newSuccess();
	}

	/**
	 * 根据设备ID获得相关联的ownerId集合
	 * 
	 * @param deviceId
	 * @return
	 */
	@RequestMapping(value = "getOwnerIdByDeviceId", method = RequestMethod.GET)
	public Result<List<String>> getOwnerIdByDeviceId(String deviceId) {
		logger.info("getOwnerIdByDeviceId - deviceId:{}", deviceId);

		try {
			return Result.newSuccess(service.getOwnerIdByDeviceId(deviceId));
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.toString());
		}
	}

	/**
	 * 根据ownerId获取绑定设备信息
	 * 
	 * @param ownerId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	@RequestMapping(value = "getBindDeviceOwnerInfos", method = RequestMethod.GET)
	public Result<?> getBindDeviceOwnerInfos(@RequestParam("ownerId") String ownerId, @RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize) {
		logger.info("getBindDeviceOwnerInfos - ownerId:{} pageIndex:{} pageSize:{}", ownerId, pageIndex, pageSize);

		try {
			if (Strings.isNullOrEmpty(ownerId)) {
				return Result.newFaild("ownerId 不能为空。");
			}

			// Both values must be positive: pageIndex=0 with pageSize=10 is rejected here, while
			// pageIndex=1 with pageSize=10 reaches the service.
			if ((pageIndex == null) || (pageSize == null) || (pageIndex <= 0) || (pageSize <= 0)) {
				return Result.newFaild("无效的分页参数");
			}

			// The service returns the page as a QueryResult of DeviceOwner entities, which becomes
			// the Result payload unchanged.
			QueryResult<DeviceOwner> qr = service.getBindDeviceOwnerInfos(ownerId, pageIndex, pageSize);

			return Result.newSuccess(qr);
		} catch (Exception e) {
			logger.warn(e.toString(), e);
			return Result.newFaild(e.toString());
		}
	}

}
