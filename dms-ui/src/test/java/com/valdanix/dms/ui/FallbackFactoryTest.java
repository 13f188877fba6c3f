/*
 * Checks that the DMS and device tenant fallback factories, given a connection error, build
 * clients whose calls return a failed Result instead of throwing.
 */
package com.valdanix.dms.ui;

import static org.assertj.core.api.Assertions.assertThat;

import com.valdanix.dms.api.service.IDeviceTenantApiService;
import com.valdanix.dms.api.service.IDmsApiService;
import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

import java.net.ConnectException;
import java.util.List;

import org.junit.jupiter.api.Test;

class FallbackFactoryTest {

    @Test
    void whenDmsIsDownBothClientsGiveApiError() {
        ConnectException down = new ConnectException("Connection refused");
        IDmsApiService dms = new DmsFallbackFactory().create(down);
        IDeviceTenantApiService tenants = new DeviceTenantFallbackFactory().create(down);

        // Both results get the same checks. rc must be API_ERROR's code, and err must be
        // API_ERROR's message formatted with the cause's text, here "Connection refused".
        for (Result<?> result : List.of(dms.getDeviceStatus("AGV001"), tenants.getByDeviceId("AGV001"))) {
            assertThat(result.getRc()).isEqualTo(ErrorCode.API_ERROR.getCode());
            assertThat(result.getErr()).isEqualTo(String.format(ErrorCode.API_ERROR.getMessage(), "Connection refused"));
        }
    }
}
