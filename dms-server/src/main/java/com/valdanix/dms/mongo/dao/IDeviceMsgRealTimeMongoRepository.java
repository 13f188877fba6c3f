/*
 * Spring Data MongoDB repository for DeviceMsgRealTime documents with String ids, used by
 * DeviceMsgRealTimeDao for lookups by id.
 */
package com.valdanix.dms.mongo.dao;

import com.valdanix.dms.mongo.model.DeviceMsgRealTime;
import com.valdanix.util.mongo.BaseMongoRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface IDeviceMsgRealTimeMongoRepository extends BaseMongoRepository<DeviceMsgRealTime, String> {
}
