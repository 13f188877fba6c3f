/*
 * Repository for DeviceInfo entities with Long ids, adding single-result lookups by device id,
 * device code, mac or bid, each derived from its method name.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceInfo;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceInfoDao extends BaseRepository<DeviceInfo, Long> {

    DeviceInfo getByDeviceId(String deviceId);

    DeviceInfo getByDeviceCode(String deviceCode);

    DeviceInfo getByMac(String mac);

    DeviceInfo getByBid(String bid);
}
