/*
 * Transfer bean mirroring the DeviceMessageStatistic document. It holds a string id, the device
 * type and id, statisticTime and hourCount, and create and update times. All fields are boxed and
 * set without checks, so any of them may be null.
 */
package com.valdanix.dms.dto;

/**
 * Hourly message count of one device.
 */
public class DeviceMessageStatisticDto {
    private String id;
    private String deviceType;
    private String deviceId;
    private Long statisticTime;
    /**
     * Boxed Long, so the count can be null when no value has been set.
     */
    private Long hourCount;
    private Long createTime;
    private Long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public Long getStatisticTime() {
        return statisticTime;
    }

    public void setStatisticTime(Long statisticTime) {
        this.statisticTime = statisticTime;
    }

    public Long getHourCount() {
        return hourCount;
    }

    public void setHourCount(Long hourCount) {
        this.hourCount = hourCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
