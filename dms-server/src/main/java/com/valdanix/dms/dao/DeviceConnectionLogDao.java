/*
 * Repository for DeviceConnectionLog rows with native SQL for purging old entries: one query finds
 * the id range of rows older than a time, another deletes by an id bound.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceConnectionLog;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface DeviceConnectionLogDao extends BaseRepository<DeviceConnectionLog, Long> {

    /**
     * Returns one row of two columns, the smallest and largest ids whose create_time is before the
     * argument; both are null when no row qualifies.
     */
    @Query(nativeQuery = true, value = "SELECT MIN(id) min,MAX(id) max FROM device_connection_log WHERE create_time < ?1")
    Object queryNeedCleanedLogIds(Long createTime);

    /**
     * Removes every row whose id is at most the argument, whatever its create_time, in a
     * transaction rolled back on any exception.
     */
    @Transactional(rollbackFor = Exception.class)
    @Modifying
    @Query(nativeQuery = true, value = "DELETE FROM device_connection_log WHERE id <= ?1")
    void batchDeleteById(Long id);

}
