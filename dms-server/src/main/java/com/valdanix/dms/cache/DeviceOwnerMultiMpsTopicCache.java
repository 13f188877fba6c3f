/*
 * Keeps the set of owner IDs flagged as multi-topic in one shared cache map, with each owner ID as
 * a field whose value is true.
 */
package com.valdanix.dms.cache;

import com.google.common.collect.Lists;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.ArrayList;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceOwnerMultiMpsTopicCache {
	@Autowired
	private ICentralCacheService ccs;
	
	/**
	 * Every entry lives under this single map key, so findAll returns all flagged owners in one
	 * read.
	 */
	private static final String KEY = "dms:device:owner:multiTopic";
	
	
	public void put(String ownerId) {
		ccs.putMapValue(KEY, ownerId, true);
	}

	public boolean exist(String ownerId) {
		Boolean flag = ccs.getMapField(KEY, ownerId, Boolean.class);
		
		// A missing field reads as null and counts as not flagged.
		return flag != null && flag.booleanValue();
	}
	
	public void remove(String ownerId) {
		ccs.removeMapField(KEY, ownerId);
	}

	public ArrayList<String> findAll() {
		Set<String> ownerIdSet = ccs.getAll(KEY, String.class).keySet();
		
		return Lists.newArrayList(ownerIdSet);
	}
	
}
