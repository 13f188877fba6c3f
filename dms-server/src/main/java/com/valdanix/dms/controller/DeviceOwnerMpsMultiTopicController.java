/*
 * Admin endpoints for the cache of multi-topic owner IDs: list the cached IDs, rebuild the cache
 * through the transfer task, or drop a single owner. The controller is registered only when a
 * TransferAndCacheMultiTopicDeviceOwner bean exists. Every handler converts exceptions into a
 * failed Result carrying the exception message.
 */
package com.valdanix.dms.controller;

import com.valdanix.dms.cache.DeviceOwnerMultiMpsTopicCache;
import com.valdanix.dms.transfer.TransferAndCacheMultiTopicDeviceOwner;
import com.valdanix.dto.Result;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@ConditionalOnBean(TransferAndCacheMultiTopicDeviceOwner.class)
@RestController
@RequestMapping("dms/owner/mps/topic/multi")
public class DeviceOwnerMpsMultiTopicController {
	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceOwnerMpsMultiTopicController.class);
	
	@Autowired
	private TransferAndCacheMultiTopicDeviceOwner multiTopicDeviceOwnerTask;
	@Autowired
	private DeviceOwnerMultiMpsTopicCache multiMpsTopicCache;
	
	
	/**
	 * 查找缓存中所有多主题的ownerId
	 * 
	 * @return
	 */
	@RequestMapping("findAll")
	public Result<?> findAll() {
		LOGGER.info("findAll");
		
		try {
			ArrayList<String> ownerIdList = multiMpsTopicCache.findAll();
			
			return Result.newSuccess(ownerIdList);
		} catch (Exception e) {
			LOGGER.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	/**
	 * 重新执行多主题ownerId的转移与缓存
	 * 
	 * @return
	 */
	@RequestMapping("generate")
	public Result<?> generate() {
		LOGGER.info("generate");
		
		try {
			// The call runs in the request thread, and any exception it throws becomes a failed
			// Result.
			multiTopicDeviceOwnerTask.doMoveAgain();
			
			return Result.newSuccess();
		} catch (Exception e) {
			LOGGER.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	@RequestMapping("remove")
	public Result<?> remove(String ownerId) {
		LOGGER.info("remove - ({})", ownerId);
		
		try {
			multiMpsTopicCache.remove(ownerId);
			
			return Result.newSuccess();
		} catch (Exception e) {
			LOGGER.warn(e.toString(), e);
			return Result.newFaild(e.getMessage());
		}
	}

}
