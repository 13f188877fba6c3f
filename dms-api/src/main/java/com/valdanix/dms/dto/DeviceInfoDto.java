/*
 * Mutable bean carrying one device's record outside the persistence layer. It holds a numeric row
 * id, string identifiers (deviceId, deviceCode, mac, bid), a device type and an integer version
 * code, each with a plain getter and setter and no checks.
 */
package com.valdanix.dms.dto;

/**
 * Device information.
 */
public class DeviceInfoDto {
    /**
     * DeviceInfoServiceImpl.getDeviceInfosByDeviceType builds instances of this class from
     * DeviceInfo records through BeanUtil.copy.
     */
    private Long id;
    private String deviceId;
    private String deviceCode;
    private String mac;
    private String bid;
    private String deviceType;
    /**
     * Boxed Integer, so an unset version stays null rather than 0.
     */
    private Integer versionCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }
}
