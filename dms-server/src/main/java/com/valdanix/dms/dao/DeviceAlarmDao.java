/*
 * Spring repository for DeviceAlarm entities with Long ids, declaring nothing beyond what
 * BaseRepository provides.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceAlarm;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceAlarmDao extends BaseRepository<DeviceAlarm, Long> {

}
