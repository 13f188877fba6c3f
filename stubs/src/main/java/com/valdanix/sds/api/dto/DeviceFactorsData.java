// Stand-in for the client of the maker's SDS service: the factor values of one device.
package com.valdanix.sds.api.dto;

import java.util.ArrayList;
import java.util.List;

public class DeviceFactorsData {
    private String deviceCode;
    private List<DeviceFactorData> deviceFactorDataList = new ArrayList<>();

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public List<DeviceFactorData> getDeviceFactorDataList() {
        return deviceFactorDataList;
    }
}
