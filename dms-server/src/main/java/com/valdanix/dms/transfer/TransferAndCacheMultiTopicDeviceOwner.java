/*
 * Runs once at startup under the ali profile, before the other transfer runners, and puts every
 * distinct owner id from the device owner table into DeviceOwnerMultiMpsTopicCache. A flag in the
 * central cache marks the work as done, so later starts skip it. doMoveAgain repeats the copy
 * without checking or setting the flag. Any failure is logged and does not stop application
 * startup.
 */
package com.valdanix.dms.transfer;

import com.google.common.collect.Sets;
import com.valdanix.dms.cache.DeviceOwnerMultiMpsTopicCache;
import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.service.impl.DeviceOwnerServiceImpl;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Profile;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Profile({"ali"})
@Component
@Order(99)
public class TransferAndCacheMultiTopicDeviceOwner implements ApplicationRunner {
	
	private static final Logger logger = LoggerFactory.getLogger(TransferAndCacheMultiTopicDeviceOwner.class);
	private static final String CCS_KEY_CACHED = "dms:device:owner:multiTopic:cached";
	
	@Autowired
	private ICentralCacheService ccs;
	@Autowired
	private DeviceOwnerServiceImpl deviceOwnerService;
	@Autowired
	private DeviceOwnerMultiMpsTopicCache deviceOwnerMultiMpsTopicCache;
	

	@Override
	public void run(ApplicationArguments args) throws Exception {
		logger.info("start, try to cache device owner with multi mps topic");
		try {
			this.run();
		} catch (Exception e) {
			// The exception is logged and swallowed. The flag was not set, so the next start tries
			// again.
			logger.error(e.toString(), e);
		}
	}

	private void run() {
		Boolean cached = ccs.getObject(CCS_KEY_CACHED, Boolean.class);
		if(cached != null && cached) {
			logger.warn("run, has been cached, no need to do again");
			return;
		}

		this.doMove();		
		// The flag is set only after every owner has been put. It is also set when the table is
		// empty, because doMove returns normally then.
		ccs.putObject(CCS_KEY_CACHED, true);
		logger.info("run, all device owners cached to be as mps multi topic");
	}
	
	private void doMove() {
		List<DeviceOwner> list = deviceOwnerService.findAll();
		if(CollectionUtils.isEmpty(list)) {
			logger.warn("doMove, no device owner records in mysql");
			return;
		}
		
		// The set removes duplicates, so an owner with three devices is put into the cache once.
		Set<String> ownerIdSet = Sets.newHashSet();
		for(DeviceOwner item : list) {
			ownerIdSet.add(item.getOwnerId());
		}
		
		for(String item : ownerIdSet) {
			deviceOwnerMultiMpsTopicCache.put(item);
		}
	}
	
	public void doMoveAgain() {
		doMove();
	}

}
