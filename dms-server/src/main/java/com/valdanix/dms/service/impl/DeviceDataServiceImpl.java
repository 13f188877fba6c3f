/*
 * Turns one device data message into factor records and forwards them to up to two storage
 * services. processMsg checks the device id and params, then builds both payloads in a single pass
 * over the same entries. It then calls SDS and DSS one after the other, each in its own try block,
 * so a failure in one does not stop the other. Either client may be absent, and the method returns
 * early only when both are.
 */
package com.valdanix.dms.service.impl;

import com.google.common.base.Strings;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.dms.service.IDmsMsgProcessor;
import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.ui.ISaveDataFeignClient;
import com.valdanix.sds.api.dto.DeviceFactorData;
import com.valdanix.sds.api.dto.DeviceFactorsData;
import com.valdanix.sds.api.service.ISdsApiService;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 实现功能：处理设备数据信息
 */
@Service
public class DeviceDataServiceImpl implements IDmsMsgProcessor<DeviceDataMsg> {
    private static final Logger logger = LoggerFactory.getLogger(DeviceDataServiceImpl.class);

    /**
     * Optional injection: either client can be null, so every use is guarded by a null check.
     */
    @Autowired(required = false)
    private ISdsApiService sdsApiService;

    @Autowired(required = false)
    private ISaveDataFeignClient dssFeignClient;

    @Override
    public void processMsg(DeviceDataMsg msg) {
        logger.info("the Method[processMsg] receive parameter is [msg[{}]]", msg);
        long startTime = System.currentTimeMillis();

        String deviceType = msg.getSourceDeviceType();
        String deviceId = msg.getSourceDeviceId();
        /* 完整设备编号包含deviceType：deviceType + deviceId */
        String fullId = deviceType + deviceId;
        if (Strings.isNullOrEmpty(deviceId)) {
            logger.warn("deviceId is empty");
            return;
        }
        Map<String, Object> map = msg.getParams();
        if (map == null || map.isEmpty()) {
            logger.warn("params of DeviceDataMsg is empty");
            return;
        }

        // With neither target present, building the payloads would serve no purpose.
        if (sdsApiService == null && dssFeignClient == null) {
            logger.error("no SDS or DSS, cannot save data");
            return;
        }

        // Two payloads are filled from the same entries: a list of per-factor records for SDS and
        // a raw code-to-value map for DSS.
        DeviceFactorsData factorsData = new DeviceFactorsData();
        factorsData.setDeviceCode(fullId);
        FactorsRawData factorsRawData = new FactorsRawData();
        factorsRawData.setDatetime(msg.getTimestamp());
        factorsRawData.setDeviceCode(fullId);
        Set<Map.Entry<String, Object>> set = map.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            String factorCode = entry.getKey();
            Object factorVal = entry.getValue();
            // A bad entry is skipped and the rest are still saved, e.g. params {temp:21, hum:null}
            // forwards only temp.
            if (Strings.isNullOrEmpty(factorCode) || factorVal == null) {
                logger.warn("no factorCode or factorValue");
                continue;
            }

            DeviceFactorData factorData = new DeviceFactorData();
            factorData.setDeviceType(deviceType);
            // The device id is the combined type plus id, e.g. type "TH" and id "001" give
            // "TH001".
            factorData.setDeviceId(fullId);
            factorData.setAcquisitionDatetime(msg.getTimestamp());
            factorData.setDeviceFactorCode(factorCode);
            factorData.setDeviceFactorValue(factorVal);
            factorsData.getDeviceFactorDataList().add(factorData);
            factorsRawData.addValue(factorCode, factorVal);
        }

        // If every entry was skipped, both services still receive payloads with no factors.
        try {
            if (sdsApiService != null) {
                Result<?> result = sdsApiService.addData(factorsData);
                // A non-zero rc is only logged; nothing is retried.
                if (result.getRc() != 0) {
                    logger.warn("sds invoked not successful, result[{}]", result.getErr());
                }
            }
        } catch (Exception e) {
            logger.error("===> exception on sds invoking", e);
        }

        try {
            if (dssFeignClient != null) {
                Result<?> result = dssFeignClient.saveRealTimeData(factorsRawData);
                if (result.getRc() != 0) {
                    logger.warn("dss invoked not successful, result[{}]", result.getErr());
                }
            }
        } catch (Exception e) {
            logger.error("===>exception on dss invoking. {}", e.getMessage());
        }

        // The elapsed milliseconds include both remote calls.
        logger.info("the Method[processMsg] is cost[{}] ", System.currentTimeMillis() - startTime);

    }

}
