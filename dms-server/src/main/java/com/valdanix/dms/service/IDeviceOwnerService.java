/*
 * Contract for binding an owner, such as a demand code, to device ids and undoing that binding for
 * all or some devices, plus owner lookups by device and a paged listing of an owner's bindings.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dto.QueryResult;

import java.util.List;

public interface IDeviceOwnerService {

    public void bindDevice(String ownerId, String deviceId);

    public void bindDevice(String ownerId, List<String> deviceIdList);

    public void unBindDevice(String ownerId);

    public void unBindDevice(String ownerId, List<String> deviceIdList);

    public List<String> getOwnerIdByDeviceId(String deviceId);

    public String deviceUpdate(List list);
    
    public QueryResult<DeviceOwner> getBindDeviceOwnerInfos(String ownerId, int pageIndex, int pageSize);
}
