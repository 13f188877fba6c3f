/*
 * Holds one device's connection state: whether it is connected, the node it is on, and a Long
 * time. DeviceInfoServiceImpl reads it through isConnected and treats a missing status as
 * disconnected.
 */
package com.valdanix.dms.dto;

/**
 * Connection status of a device; time is when it last changed.
 */
public class DeviceStatus {
    private String deviceId;
    /**
     * Primitive boolean, so a fresh instance reads as disconnected.
     */
    private boolean connected;
    private String nodeId;
    private Long time;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
