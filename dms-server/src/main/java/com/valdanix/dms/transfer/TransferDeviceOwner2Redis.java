/*
 * At startup copies every owner–device row from the database into DeviceOwnerRedisService, once
 * across restarts and instances. A Redis lock lets only one instance work at a time. A central
 * cache flag, set after the last row, makes later starts skip the copy. Its order value makes it
 * run after the dispatch demand transfer.
 */
package com.valdanix.dms.transfer;

import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.service.DeviceOwnerRedisService;
import com.valdanix.dms.service.impl.DeviceOwnerServiceImpl;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.util.redis.lock.RedisLock;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Order(101)
public class TransferDeviceOwner2Redis implements ApplicationRunner {
	
	private static final Logger logger = LoggerFactory.getLogger(TransferDeviceOwner2Redis.class);
	
	@Autowired
	private DeviceOwnerServiceImpl deviceOwnerService;
	@Autowired
	private DeviceOwnerRedisService deviceOwnerRedisService;
	@Autowired
	private ICentralCacheService ccs;
	@Autowired
	private RedisLock redisLock;

	private static final String CCS_KEY_MOVED = "dms:device:owner:moved";
	private static final String TRANSFER_LOCK = CCS_KEY_MOVED + ":lock";

	@Override
	public void run(ApplicationArguments args) throws Exception {
		logger.info("run, try to move device owner records from mysql to redis");
		try {
			// If another instance holds the lock, this instance skips the copy entirely.
			if(redisLock.tryLock(TRANSFER_LOCK)) {
				logger.info("run, move to redis, lock locked");
				try {
					this.run();	
				} catch (Exception e) {
					logger.error(e.toString(), e);
				} finally {
					// Released in finally, so a failed copy does not leave the lock held.
					redisLock.release(TRANSFER_LOCK);
					logger.info("run, move to redis, lock released");
				}
			}
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
	}
	
	private void run() {
		Boolean moved = ccs.getObject(CCS_KEY_MOVED, Boolean.class);
		// Checked after the lock is taken, so the copy is not repeated once any instance has
		// finished it.
		if(moved != null && moved) {
			logger.warn("run, no need to move.");
			return;
		}
		
		List<DeviceOwner> list = deviceOwnerService.findAll();
		if(CollectionUtils.isEmpty(list)) {
			logger.warn("run, no device owner records in mysql");
			return;
		}
		
		for(DeviceOwner item : list) {
			// One call for each row, so an owner with three devices gets three bind calls.
			deviceOwnerRedisService.bindDevice(item.getOwnerId(), item.getDeviceId());
		}
		
		// Set only when the loop completes. An exception skips this line, and the next start
		// repeats the whole copy.
		ccs.putObject(CCS_KEY_MOVED, true);
		logger.info("run, all device owner records moved from mysql to redis");
	}
	

}
