/*
 * Repository for DeviceToken entities with Long ids, with single-result lookups by device id or by
 * token value.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceToken;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceTokenDao extends BaseRepository<DeviceToken, Long> {

    DeviceToken getByDeviceId(String deviceId);

    DeviceToken getByToken(String deviceToken);
}
