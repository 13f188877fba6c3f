/*
 * Keeps owner-device bindings in the central cache as mirrored sets: one per device listing its
 * owners and one per owner listing its devices. Binding adds to both sets and unbinding removes
 * from both, so either side can be looked up directly.
 */
package com.valdanix.dms.service;

import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DeviceOwnerRedisService {

    @Autowired
    private ICentralCacheService ccs;

    private String getCcsKeyOfDevice(String deviceId) {
        return "dms:device:owner:" + deviceId;
    }

    private String getCcsKeyOfOwner(String ownerId) {
        return "dms:owner:device:" + ownerId;
    }

    public void bindDevice(String ownerId, String deviceId) {
        ccs.putObjectToSet(getCcsKeyOfDevice(deviceId), ownerId);
        ccs.putObjectToSet(getCcsKeyOfOwner(ownerId), deviceId);
    }

    /**
     * The owner's set is read before its key is removed because it is the only record of which
     * device sets still hold this owner; a missing or empty set ends the work once the key is
     * gone.
     */
    public void unBindDeviceOwner(String ownerId) {

        String ownerIdKey = getCcsKeyOfOwner(ownerId);
        Set<String> deviceIdSet = ccs.getObjectsFromSet(ownerIdKey, String.class);
        ccs.removeObject(ownerIdKey);

        if (CollectionUtils.isEmpty(deviceIdSet)) {
            return;
        }
        for (String deviceId : deviceIdSet) {
            ccs.removeObjectFromSet(getCcsKeyOfDevice(deviceId), ownerId);
        }
    }

    /**
     * A null or empty list does nothing; each listed device is removed from both sides.
     */
    public void unBindDeviceOwner(String ownerId, List<String> deviceList) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return;
        }
        for (String deviceId : deviceList) {
            ccs.removeObjectFromSet(getCcsKeyOfOwner(ownerId), deviceId);
            ccs.removeObjectFromSet(getCcsKeyOfDevice(deviceId), ownerId);
        }
    }
}
