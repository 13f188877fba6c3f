/*
 * Declares device operations: reading one device's status, sending a DeviceMsg, listing the owner
 * ids of a device, and paging device info by device type.
 */
package com.valdanix.dms.api.service;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.dto.DeviceInfoDto;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

public interface IDmsApiService {

    /**
     * 根据设备Id获取设备状态
     */
    Result<DeviceStatus> getDeviceStatus(String deviceId);

    /**
     * 向das发送消息
     */
    Result<?> sendMsg(DeviceMsg deviceMsg);

    /**
     * The list return type lets one device id map to several owner ids.
     */
    Result<List<String>> getOwnerIdByDeviceId(String deviceId);

    /**
     * 根据设备类型分页获取设备信息
     */
    Result<QueryResult<DeviceInfoDto>> getDeviceInfosByDeviceType(String deviceType, Integer pageIndex, Integer pageSize);
}
