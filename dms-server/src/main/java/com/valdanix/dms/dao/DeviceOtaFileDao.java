/*
 * Repository for DeviceOtaFile entities with Long ids, with one lookup that must match both a
 * device type and an integer version code.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceOtaFile;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceOtaFileDao extends BaseRepository<DeviceOtaFile, Long> {

    DeviceOtaFile getByDeviceTypeAndVersionCode(String deviceType, int versionCode);
}
