// Stand-in for the client of the maker's SDS service: one factor value of a device at a time.
package com.valdanix.sds.api.dto;

public class DeviceFactorData {
    private String deviceType;
    private String deviceId;
    private Long acquisitionDatetime;
    private String deviceFactorCode;
    private Object deviceFactorValue;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getAcquisitionDatetime() {
        return acquisitionDatetime;
    }

    public void setAcquisitionDatetime(Long acquisitionDatetime) {
        this.acquisitionDatetime = acquisitionDatetime;
    }

    public String getDeviceFactorCode() {
        return deviceFactorCode;
    }

    public void setDeviceFactorCode(String deviceFactorCode) {
        this.deviceFactorCode = deviceFactorCode;
    }

    public Object getDeviceFactorValue() {
        return deviceFactorValue;
    }

    public void setDeviceFactorValue(Object deviceFactorValue) {
        this.deviceFactorValue = deviceFactorValue;
    }
}
