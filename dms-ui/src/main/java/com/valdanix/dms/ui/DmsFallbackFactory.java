/*
 * Supplies the fallback for the main dms Feign client. create receives the failure cause and logs
 * it. It returns an anonymous client that answers status queries, message sends, owner lookups and
 * paged device-info queries with the API_ERROR Result from the base class.
 */
package com.valdanix.dms.ui;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.dto.DeviceInfoDto;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

@Component
public class DmsFallbackFactory extends AbstractFallbackFactory implements FallbackFactory<IDmsFeignClient> {
    @Override
    public IDmsFeignClient create(Throwable throwable) {
        // The stack trace is logged here because the fallback methods return only the message
        // text.
        logger.error(throwable.getMessage(), throwable);
        return new IDmsFeignClient() {
            @Override
            public Result<DeviceStatus> getDeviceStatus(String deviceId) {
                return getDefaultResult(throwable);
            }

            @Override
            public Result<?> sendMsg(DeviceMsg msg) {
                return getDefaultResult(throwable);
            }

            @Override
            public Result<List<String>> getOwnerIdByDeviceId(String deviceId) {
                return getDefaultResult(throwable);
            }

            @Override
            public Result<QueryResult<DeviceInfoDto>> getDeviceInfosByDeviceType(String deviceType, Integer pageIndex, Integer pageSize) {
                return getDefaultResult(throwable);
            }
        };
    }
}
