// Stand-in for the maker's DAS library: a DAS node connected or disconnected.
package com.valdanix.das.msg;

public class DasConnectionMsg extends DeviceMsg {
    private String dasNodeId;
    private boolean connected;

    @Override
    public MsgType getMsgType() {
        return MsgType.DASCONNECTION;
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
