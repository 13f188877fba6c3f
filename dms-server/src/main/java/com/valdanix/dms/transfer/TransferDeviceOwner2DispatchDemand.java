/*
 * At startup turns each owner in the device owner table into a dispatch demand whose demand code
 * is the owner id, with one demand-device row for each bound device. A Redis lock keeps instances
 * from running it at the same time, and a central cache flag marks it finished so later starts
 * skip it. Demands that already exist are reused and their known devices are skipped, so a run
 * that fails partway can be repeated without adding device rows that are already saved for that
 * demand.
 */
package com.valdanix.dms.transfer;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.dms.dao.IDispatchDemandDeviceDao;
import com.valdanix.dms.dto.DispatchDemandDeviceDto;
import com.valdanix.dms.dto.DispatchDemandDto;
import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.entity.DispatchDemandDevice;
import com.valdanix.dms.service.IDispatchDemandDeviceService;
import com.valdanix.dms.service.IDispatchDemandService;
import com.valdanix.dms.service.impl.DeviceOwnerServiceImpl;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.util.redis.lock.RedisLock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * <p>Description:根据 device owner关联关系，初始化 dispatch demand表 </p>
 */
@Component
@Order(100)
public class TransferDeviceOwner2DispatchDemand implements ApplicationRunner {
	private static final Logger logger = LoggerFactory.getLogger(TransferDeviceOwner2DispatchDemand.class);

	@Autowired
	private DeviceOwnerServiceImpl deviceOwnerService;
	@Autowired
	private IDispatchDemandService dispatchDemandService;
	@Autowired
	private  IDispatchDemandDeviceService dispatchDemandDeviceService;
	@Autowired
	private  IDispatchDemandDeviceDao demandDeviceDao;
	@Autowired
	private ICentralCacheService ccs;
	@Autowired
	private RedisLock redisLock;

	private static final String CCS_KEY_INIT = "dms:device:dispatch:init";
	private static final String TRANSFER_LOCK = CCS_KEY_INIT + ":lock";

	@Override
	public void run(ApplicationArguments args) throws Exception {
		logger.info("run, try to init dispatch demand related tables by owner table");
		try {
			// When the lock is not acquired, this instance does nothing and does not retry; the
			// instance that holds the lock does the work.
			if (redisLock.tryLock(TRANSFER_LOCK)) {
				logger.info("run, move to dispatch demand, lock locked");
				try {
					this.run();
				} catch (Exception e) {
					logger.error(e.toString(), e);
				} finally {
					// Released in finally, so the lock is freed even when the transfer throws.
					redisLock.release(TRANSFER_LOCK);
					logger.info("run, move to dispatch demand, lock released");
				}
			}
		} catch (Exception e) {
			// Catches exceptions from the lock calls themselves, so startup goes on.
			logger.error(e.toString(), e);
		}
	}

	private void run() {
		// The flag is checked inside the lock, so an instance that gets the lock after another has
		// finished sees the flag and stops.
		Boolean inited = ccs.getObject(CCS_KEY_INIT, Boolean.class);
		if(inited != null && inited) {
			logger.warn("run, no need to init.");
			return;
		}

		List<DeviceOwner> list = deviceOwnerService.findAll();
		if(CollectionUtils.isEmpty(list)) {
			logger.warn("run, no device owner records in mysql");
			return;
		}

		// key-ownerId value-DeviceOwner list
		Map<String, List<DeviceOwner>> groupMap = Maps.newHashMap();
		// Groups the rows by ownerId. For example, rows (A,d1), (A,d2) and (B,d3) become A:[d1,d2]
		// and B:[d3].
		List<DeviceOwner> ownerList = null;
		for(DeviceOwner item : list) {
			ownerList = groupMap.get(item.getOwnerId());
			if(ownerList == null) {
				ownerList = Lists.newArrayList();
				groupMap.put(item.getOwnerId(), ownerList);
			}

			ownerList.add(item);
		}

		for(Map.Entry<String, List<DeviceOwner>> entry : groupMap.entrySet()) {
			String owner = entry.getKey();
			DispatchDemandDto demand = null;
			Set<String> existedDeviceIdSet = null;

			// The owner id is used as the demand code to find an earlier demand.
			DispatchDemandDto existedDemand = dispatchDemandService.getDemand(owner);
			if(existedDemand == null) {
				demand = new DispatchDemandDto();
				demand.setDemandCode(owner);
				demand.setDescription("system generated");
				// save inserts because the id is null, and it sets the generated id on demand,
				// which is read just below.
				dispatchDemandService.save(demand);
			} else {
				demand = existedDemand;
				// This is null when the demand has no device rows yet, and then no device is
				// skipped.
				existedDeviceIdSet = getExistedDeviceIdSet(demand.getId());
			}

			Long demandId = demand.getId();
			List<DispatchDemandDevice> deviceModelList = new ArrayList<>();
			DispatchDemandDevice deviceModel = null;
			for(DeviceOwner item : entry.getValue()) {
				// For example, if owner A has d1 and d2 and the demand already holds d1, only d2
				// is added.
				if(CollectionUtils.isNotEmpty(existedDeviceIdSet) && existedDeviceIdSet.contains(item.getDeviceId())) {
					continue;
				}

				deviceModel = new DispatchDemandDevice();
				deviceModel.setCreateTime(System.currentTimeMillis());
				deviceModel.setUpdateTime(deviceModel.getCreateTime());
				deviceModel.setDemandId(demandId);
				deviceModel.setDeviceId(item.getDeviceId());
				deviceModel.setDeviceName("system generated");
				deviceModelList.add(deviceModel);
			}
			// When every device is already present, nothing is saved for this owner.
			if(CollectionUtils.isEmpty(deviceModelList)) {
				continue;
			}

			// The rows are saved and flushed once for each owner, as one batch.
			demandDeviceDao.saveAll(deviceModelList);
			demandDeviceDao.flush();
			logger.info("run, saved [{}] records to demand device table", deviceModelList.size());
		}

		// The flag is set only after every owner has been handled. An exception skips this line,
		// so the next start repeats the transfer.
		ccs.putObject(CCS_KEY_INIT, true);
		logger.info("run, all device owner records moved to dispatch demand table");
	}

	private Set<String> getExistedDeviceIdSet(Long demandId) {
		List<DispatchDemandDeviceDto> existDeviceList = dispatchDemandDeviceService.findByDemandId(demandId);
		if(CollectionUtils.isEmpty(existDeviceList)) {
			return null;
		}
		
		// Only the device ids are kept, for the membership test in the loop.
		return existDeviceList.stream().map(DispatchDemandDeviceDto::getDeviceId).collect(Collectors.toSet());
	}

}
