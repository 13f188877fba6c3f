/*
 * Supplies the fallback for the device-tenant Feign client. When a remote call fails, Feign passes
 * the cause to create, which logs it. It then returns a client whose every lookup returns the
 * shared failed Result.
 */
package com.valdanix.dms.ui;

import com.valdanix.dms.dto.DeviceTenantDto;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

@Component
public class DeviceTenantFallbackFactory extends AbstractFallbackFactory implements FallbackFactory<IDeviceTenantFeignClient> {
    @Override
    public IDeviceTenantFeignClient create(Throwable throwable) {
        // Logs once per fallback instance, not once per method call.
        logger.error(throwable.getMessage(), throwable);
        // Device, tenant and type arguments are ignored, so all three lookups return the same
        // failure.
        return new IDeviceTenantFeignClient() {
            @Override
            public Result<List<DeviceTenantDto>> getByDeviceId(String deviceId) {
                return getDefaultResult(throwable);
            }

            @Override
            public Result<List<DeviceTenantDto>> getByTenantId(String tenantId) {
                return getDefaultResult(throwable);
            }

            @Override
            public Result<List<DeviceTenantDto>> getByDeviceType(String deviceType) {
                return getDefaultResult(throwable);
            }
        };
    }
}
