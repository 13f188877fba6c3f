/*
 * Spring repository for MsgLog entities with Long ids, declaring nothing beyond BaseRepository.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.MsgLog;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface MsgLogDao extends BaseRepository<MsgLog, Long> {

}
