/*
 * Offers two endpoints under /dms. One runs the connection-log cleanup task on demand, inside the
 * request. The other pages a device's connection logs over a time window, checking device id, time
 * window and paging in that order before calling the service. Both report through Result, and
 * cleanup turns any exception into a failed Result carrying its message.
 */
package com.valdanix.dms.controller;

import com.google.common.base.Strings;
import com.valdanix.dms.service.impl.DeviceConnectionLogServiceImpl;
import com.valdanix.dms.task.CleanConnectionLogTask;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dms")
public class DeviceConnectionLogController {

	private static final Logger logger = LoggerFactory
			.getLogger(DeviceConnectionLogController.class);

	@Autowired
	DeviceConnectionLogServiceImpl deviceConnectionLogServiceImpl;

	@Autowired
	CleanConnectionLogTask cleanConnectionLogTask;

	/**
	 * No method is given in this mapping, so Spring matches any HTTP method on this path.
	 */
	@RequestMapping("/cleanConnectionLog")
	public Result<?> cleanConnectionLog() {
		logger.info("cleanConnectionLog");
		try {
			// The task runs on the request thread, so the response waits until cleanup finishes.
			cleanConnectionLogTask.run();
			return Result.newSuccess();
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}

	@RequestMapping(value = "/getDeviceConnectionLogsByDeviceId", method = RequestMethod.GET)
	public Result<?> getDeviceConnectionLogsByDeviceId(String deviceId,
			Long beginTime, Long endTime, Integer pageIndex, Integer pageSize,
			@RequestParam(value = "sort", defaultValue = "asc", required = false) String sort) {
		logger.info(
				"getDeviceConnectionLogsByDeviceId - deviceId:{},beginTime:{},endTime:{},pageIndex:{},pageSize:{}",
				deviceId, beginTime, endTime, pageIndex, pageSize);

		if (Strings.isNullOrEmpty(deviceId))
			return Result.newFaild("无效的设备id");

		// Only zero bounds are rejected here, not negative ones, so beginTime=-5 with endTime=10
		// passes on to the service.
		if (beginTime == null || endTime == null || beginTime >= endTime
				|| beginTime == 0 || endTime == 0)
			return Result.newFaild("无效的时间参数");

		if (pageIndex == null || pageSize == null || pageIndex <= 0
				|| pageSize <= 0)
			return Result.newFaild("无效的分页参数");

		// The explicit unboxing cannot throw, because every null was rejected above.
		return Result.newSuccess(deviceConnectionLogServiceImpl
				.getDeviceConnectionLogsByDeviceId(deviceId,
						beginTime.longValue(), endTime.longValue(),
						pageIndex.intValue(), pageSize.intValue(), sort));
	}

}
