// Stand-in for the maker's DAS library: data a device reports; its params are the factor values.
package com.valdanix.das.msg;

public class DeviceDataMsg extends DeviceMsg {

    @Override
    public MsgType getMsgType() {
        return MsgType.DATA;
    }
}
