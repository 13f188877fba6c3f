/*
 * Spring repository for DeviceLog entities with Long ids, declaring nothing beyond BaseRepository.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceLog;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceLogDao extends BaseRepository<DeviceLog, Long> {

}
