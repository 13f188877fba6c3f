/*
 * Repository for device_tenant rows linking device ids to tenant ids, using native SQL for every
 * declared query: deletes by tenant, by device or by the pair, and lists by device, by tenant or
 * by a substring of the device id.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceTenant;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface DeviceTenantDao extends BaseRepository<DeviceTenant, Long> {


    @Transactional(rollbackFor = Exception.class)
    @Modifying
    @Query(value = "delete  from  device_tenant b where b.tenant_id=:tenantId", nativeQuery = true)
    void deleteByTenantId(@Param("tenantId") String tenantId);

    @Transactional(rollbackFor = Exception.class)
    @Modifying
    @Query(value = "delete  from  device_tenant b where b.tenant_id=:tenantId and b.device_id=:deviceId", nativeQuery = true)
    void deleteByTenantIdAndDeviceId(@Param("tenantId") String tenantId, @Param("deviceId") String deviceId);

    @Transactional(rollbackFor = Exception.class)
    @Modifying
    @Query(value = "delete  from  device_tenant b where b.device_id=?1", nativeQuery = true)
    void deleteByDeviceId(String deviceId);

    @Query(value = "select  *  from  device_tenant b where b.device_id=?1", nativeQuery = true)
    List<DeviceTenant> getByDeviceId(String deviceId);

    @Query(value = "select  *  from  device_tenant b where b.tenant_id=?1", nativeQuery = true)
    List<DeviceTenant> getByTenantId(String tenantId);

    /**
     * The argument is wrapped in % wildcards, so it matches device ids containing it anywhere; a %
     * or _ inside the argument also acts as a LIKE wildcard.
     */
    @Query(value = "select  *  from  device_tenant b where b.device_id like %:deviceType%", nativeQuery = true)
    List<DeviceTenant> getByDeviceType(@Param("deviceType") String deviceType);
}
