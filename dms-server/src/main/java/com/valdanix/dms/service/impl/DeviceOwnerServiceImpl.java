/*
 * Keeps owner–device bindings in the database table and mirrors each change into
 * DeviceOwnerRedisService. The single bind and the unbind methods write the table first and the
 * Redis copy second, inside one transaction. The list bind repeats the single bind for each device
 * and reports the failures only after it has tried them all. Reads come from the table only: owner
 * ids by device, a page of bindings by owner, and the whole table through findAll, which the
 * startup transfer runners use to fill Redis and the dispatch demand tables.
 */
package com.valdanix.dms.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.valdanix.dms.dao.DeviceOwnerDao;
import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.service.DeviceOwnerRedisService;
import com.valdanix.dms.service.IDeviceOwnerService;
import com.valdanix.dto.QueryResult;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class DeviceOwnerServiceImpl implements IDeviceOwnerService {
	private static Logger logger = LoggerFactory.getLogger(DeviceOwnerServiceImpl.class);
	
	@Autowired
	private DeviceOwnerDao deviceOwnerDao;
	@Autowired
	private DeviceOwnerRedisService deviceOwnerRedisService;

	/**
	 * 仅仅绑定一对一关系.
	 */
	@Override
	@Transactional(rollbackFor = RuntimeException.class)
	public void bindDevice(String ownerId, String deviceId) {
		// The start time is used only for the cost figure in the log line.
		long time = System.currentTimeMillis();
		DeviceOwner deviceOwner = deviceOwnerDao.getByDeviceIdAndOwnerId(deviceId, ownerId);
		String errMsg = String.format("deviceId[%s] ownerId[%s]两者之前已绑定过!", deviceId, ownerId);
		// checkState throws IllegalStateException, a RuntimeException, so a pair that is already
		// bound is rejected before anything is written.
		Preconditions.checkState(deviceOwner == null, errMsg);
		
		deviceOwner = new DeviceOwner();
		deviceOwner.setOwnerId(ownerId);
		deviceOwner.setDeviceId(deviceId);
		deviceOwner.setBindDatetime(System.currentTimeMillis());
		deviceOwnerDao.save(deviceOwner);
		
		// Redis is written after the row is saved, and a RuntimeException thrown here rolls back
		// the saved row under rollbackFor.
		deviceOwnerRedisService.bindDevice(ownerId, deviceId);
		logger.info("bindDevice - cost[{}]. ownerId:{} deviceId:{}", System.currentTimeMillis()-time, ownerId, deviceId);
	}

	@Override
	public void bindDevice(String ownerId, List<String> deviceIdList) {
		List<String> failedList = Lists.newArrayList();
		// Each device is bound on its own. For example, with [d1, d2, d3] and d2 already bound, d1
		// and d3 are saved and the loop goes on. The exception that follows then lists [d2]. Any
		// exception puts the id in the failed list, not only a duplicate.
		for (String deviceId : deviceIdList) {
			try {
				this.bindDevice(ownerId, deviceId);
			} catch (Exception e) {
				failedList.add(deviceId);
			}
		}
		
		if (failedList.isEmpty()) {
			return;
		}
		String errMsg = String.format("以下设备已经绑定过: %s; ownerId: %s; 其余设备绑定成功", failedList, ownerId);
		// This is thrown only after every device has been tried, so the bindings that succeeded
		// are not undone by this throw.
		throw new RuntimeException(errMsg);
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public void unBindDevice(String ownerId) {
		long time = System.currentTimeMillis();
		// Removes all of the owner's bindings, first from the table and then from Redis.
		deviceOwnerDao.unBindDeviceOwner(ownerId);
		deviceOwnerRedisService.unBindDeviceOwner(ownerId);
		logger.info("unBindDevice - cost[{}]. ownerId:{}", System.currentTimeMillis()-time, ownerId);
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public void unBindDevice(String ownerId, List<String> deviceIdList) {
		long time = System.currentTimeMillis();
		deviceOwnerDao.unBindDeviceOwner(ownerId, deviceIdList);
		deviceOwnerRedisService.unBindDeviceOwner(ownerId, deviceIdList);
		logger.info("unBindDevice - cost[{}]. ownerId:{} deviceList:{}", System.currentTimeMillis()-time, ownerId, JSON.toJSONString(deviceIdList));		
	}

	@Override
	public List<String> getOwnerIdByDeviceId(String deviceId) {
		long time = System.currentTimeMillis();
		List<DeviceOwner> modelList = deviceOwnerDao.getDeviceOwnerByDeviceId(deviceId);
		// Returns null rather than an empty list when the device has no rows, so callers must
		// check for null.
		if (CollectionUtils.isEmpty(modelList)) {
			logger.warn("getOwnerIdByDeviceId - no records, cost[{}]. deviceId:{}", System.currentTimeMillis()-time, deviceId);
			return null;
		}
		
		List<String> ownerList = Lists.newArrayList();
		for (DeviceOwner item : modelList) {
			ownerList.add(item.getOwnerId());
		}
		logger.warn("getOwnerIdByDeviceId - cost[{}]. deviceId:{} ownerList:{}", System.currentTimeMillis()-time, deviceId, JSON.toJSONString(ownerList));	
		return ownerList;
	}

	@Override
	public String deviceUpdate(List list) {
		return null;
	}

	@Override
	public QueryResult<DeviceOwner> getBindDeviceOwnerInfos(String ownerId, int pageIndex, int pageSize) {
		
		Specification<DeviceOwner> spec = new Specification<DeviceOwner>() {
			 
            @Override
            public Predicate toPredicate(Root root, CriteriaQuery query,
                    CriteriaBuilder cb) {
                List<Predicate> predicateList = Lists.newArrayList();
                
                // The only filter is equality on ownerId, so the page holds every binding of that
                // owner.
                predicateList.add(cb.equal(root.get("ownerId").as(String.class), ownerId));
                
                // 此处也可以直接返回大List.toArray(new Predicate[predicateList.size()])
                return cb.and(predicateList.toArray(new Predicate[predicateList.size()]));
            }
        };
        
        // pageIndex is 1-based. pageIndex 1 with size 20 becomes PageRequest page 0, which is rows
        // 0 to 19. A pageIndex below 1 or a size below 1 makes PageRequest.of throw
        // IllegalArgumentException.
        Page<DeviceOwner> page = deviceOwnerDao.findAll(spec, PageRequest.of(pageIndex-1, pageSize));
        // The second value is the total count across all pages, not the size of this page.
        return new QueryResult<>(page.getContent(), page.getTotalElements());
	}

	// 初始化老数据
	public List<DeviceOwner> findAll() {
		// Loads the whole table in one list, and each transfer runner calls it at startup.
		return this.deviceOwnerDao.findAll();
	}
	
}
