package com.valdanix.dms.cache;

import com.valdanix.util.redis.ICentralCacheService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceOwnerMultiTopicCache {

    @Autowired
    private ICentralCacheService ccs;

    /**
     * One shared map keyed by ownerId holds every owner; a present field means the owner is
     * flagged.
     */
    private static final String KEY = "dms:device:owner:multiTopic";

    public void put(String ownerId) {
        ccs.putMapValue(KEY, ownerId, true);
    }

    public boolean exist(String ownerId) {
        // A missing field comes back as null, so an owner that was never put reads as false.
        Boolean flag = ccs.getMapField(KEY, ownerId, Boolean.class);
        return flag != null && flag;
    }

    public void remove(String ownerId) {
        ccs.removeMapField(KEY, ownerId);
    }
}
