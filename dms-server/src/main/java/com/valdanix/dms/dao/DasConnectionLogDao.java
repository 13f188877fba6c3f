/*
 * Spring repository for DasConnectionLog entities with Long ids, declaring no queries of its own
 * beyond BaseRepository.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DasConnectionLog;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DasConnectionLogDao extends BaseRepository<DasConnectionLog, Long> {

}
