// Plain stand-in for the SDS data storage service, a server that is not rebuilt here: it logs the
// device data DMS hands on, as JSON, and answers success.
package com.valdanix.sds.api.service;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.sds.api.dto.DeviceFactorsData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SdsApiServiceStandIn implements ISdsApiService {
    private static final Logger logger = LoggerFactory.getLogger(SdsApiServiceStandIn.class);

    @Override
    public Result<?> addData(DeviceFactorsData data) {
        logger.info("sds addData {}", JSON.toJSONString(data));
        return Result.newSuccess();
    }
}
