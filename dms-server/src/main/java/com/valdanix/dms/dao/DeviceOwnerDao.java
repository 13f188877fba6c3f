/*
 * JPA repository for DeviceOwner records that pair an owner id with a device id, offering JPQL
 * lookups by device and bulk deletes that unbind an owner from all or some of its devices.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceOwnerDao extends BaseRepository<DeviceOwner, Long> {


    @Query(" from DeviceOwner where deviceId=:deviceId ")
    List<DeviceOwner> getDeviceOwnerByDeviceId(@Param(value = "deviceId") String deviceId);

    /**
     * Spring Data fails if more than one row matches the device and owner pair.
     */
    @Query(" from DeviceOwner where deviceId=:deviceId and ownerId=:ownerId ")
    public DeviceOwner getByDeviceIdAndOwnerId(@Param(value = "deviceId") String deviceId, @Param(value = "ownerId") String ownerId);

    @Modifying
    @Query(" delete from DeviceOwner where ownerId=:ownerId ")
    public void unBindDeviceOwner(@Param(value = "ownerId") String ownerId);

    @Modifying
    @Query(" delete from DeviceOwner where ownerId=:ownerId and deviceId in( :deviceList ) ")
    public void unBindDeviceOwner(@Param(value = "ownerId") String ownerId, @Param(value = "deviceList") List<String> deviceList);
}
