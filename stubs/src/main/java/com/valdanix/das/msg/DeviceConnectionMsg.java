// Stand-in for the maker's DAS library: a device connected to or disconnected from a DAS node.
package com.valdanix.das.msg;

public class DeviceConnectionMsg extends DeviceMsg {
    private String dasNodeId;
    private boolean connected;

    @Override
    public MsgType getMsgType() {
        return MsgType.DEVICECONNECTION;
    }

    public String getDasNodeId() {
        return dasNodeId;
    }

    public void setDasNodeId(String dasNodeId) {
        this.dasNodeId = dasNodeId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
