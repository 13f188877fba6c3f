// Stand-in for the client of the maker's SDS data storage service: where DMS hands device data.
package com.valdanix.sds.api.service;

import com.valdanix.dto.Result;
import com.valdanix.sds.api.dto.DeviceFactorsData;

public interface ISdsApiService {

    Result<?> addData(DeviceFactorsData data);
}
