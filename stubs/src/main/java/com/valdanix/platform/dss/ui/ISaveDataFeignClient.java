// Stand-in for the client of the maker's DSS data storage service. No bean implements it here:
// DMS treats DSS as optional.
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;

public interface ISaveDataFeignClient {

    Result<?> saveRealTimeData(FactorsRawData data);
}
