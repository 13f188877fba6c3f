/*
 * Spring repository for DeviceEvent entities with Long ids, declaring nothing beyond
 * BaseRepository.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceEvent;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceEventDao extends BaseRepository<DeviceEvent, Long> {

}
