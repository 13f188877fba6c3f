/*
 * Transfer form of a realtime-message record that carries deviceId and msgCode as separate fields.
 * The stored DeviceMsgRealTime document keeps only a combined id. Besides these it holds the
 * message text, its parameter map, and create and update times.
 */
package com.valdanix.dms.dto;

import java.util.Map;

/**
 * Latest message of one code for one device.
 */
public class DeviceMsgRealTimeDto {
    private String deviceId;
    private String msgCode;
    private String msg;
    /**
     * Map of parameter name to arbitrary value; the setter keeps the caller's map itself, so later
     * changes to that map show here.
     */
    private Map<String, Object> paramMap;
    private Long createTime;
    private Long updateTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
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
