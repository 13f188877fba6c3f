/*
 * Repository for DeviceLocation entities with Long ids, plus a single-result lookup by device id
 * derived from the method name.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceLocation;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceLocationDao extends BaseRepository<DeviceLocation, Long> {

    DeviceLocation getByDeviceId(String deviceId);
}
