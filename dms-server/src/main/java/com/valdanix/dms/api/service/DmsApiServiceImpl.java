/*
 * Turns calls for device status, outbound messages, owner ids and paged device info into Result
 * objects by delegating to the concrete service implementations. Each method wraps its delegate
 * call in a try/catch. The catch logs the exception with its stack trace and returns a failed
 * Result carrying the exception message, so callers receive errors as data rather than as thrown
 * exceptions.
 */
package com.valdanix.dms.api.service;

import com.google.common.base.Preconditions;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.dto.DeviceInfoDto;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dms.service.impl.DeviceInfoServiceImpl;
import com.valdanix.dms.service.impl.DeviceMessageServiceImpl;
import com.valdanix.dms.service.impl.DeviceOwnerServiceImpl;
import com.valdanix.dms.service.impl.DeviceStatusServiceImpl;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DmsApiServiceImpl implements IDmsApiService {

    private static final Logger logger = LoggerFactory.getLogger(DmsApiServiceImpl.class);

    @Autowired
    private DeviceStatusServiceImpl deviceStatusService;
    
    @Autowired
    private DeviceMessageServiceImpl deviceMessageService;
    
    @Autowired
    private DeviceOwnerServiceImpl deviceOwnerService;

    @Autowired
    DeviceInfoServiceImpl deviceInfoServiceImpl;

    public Result<DeviceStatus> getDeviceStatus(String deviceId) {
        try {
            // A null, empty or whitespace-only id throws IllegalArgumentException with this
            // message, and the catch below turns it into a failed Result.
            Preconditions.checkArgument(StringUtils.isNotBlank(deviceId),"deviceId不能为空");
            DeviceStatus status = deviceStatusService.getDeviceStatus(deviceId);
            return Result.newSuccess(status);
        } catch (Exception e) {
        	logger.error(e.toString(), e);
            // e.getMessage() can be null, for example for a bare NullPointerException, so a failed
            // Result may carry no message.
            return Result.newFaild(e.getMessage());
        }
    }

    @Override
    public Result<?> sendMsg(DeviceMsg msg) {
        try{
            // Success means only that sendMsg returned without throwing, not that the device
            // received anything.
            deviceMessageService.sendMsg(msg);
            return Result.newSuccess();
        }catch(Exception e){
        	logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    /**
     * Unlike getDeviceStatus, there is no blank check, so the id goes straight to the owner
     * service.
     */
    public Result<List<String>> getOwnerIdByDeviceId(String deviceId) {
        try{
            return Result.newSuccess(deviceOwnerService.getOwnerIdByDeviceId(deviceId));
        }catch (Exception e){
        	logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }

    public Result<QueryResult<DeviceInfoDto>> getDeviceInfosByDeviceType(String deviceType, Integer pageIndex, Integer pageSize) {
        try {
            // pageIndex and pageSize are passed through unchecked, so getDeviceInfosByDeviceType
            // decides their valid range and base.
            return Result.newSuccess(deviceInfoServiceImpl.getDeviceInfosByDeviceType(deviceType,pageIndex,pageSize));
        }catch (Exception e){
            logger.error(e.toString(), e);
            return Result.newFaild(e.getMessage());
        }
    }
	
}
