// Stand-in for the maker's DAS library: a message between a device, DAS and DMS. Its type names
// the class that carries it, so a message read back from JSON keeps its own class.
package com.valdanix.das.msg;

import java.util.Map;

public interface IMsg {

    enum MsgType {
        MSG(DeviceMsg.class),
        DATA(DeviceDataMsg.class),
        DEVICECONNECTION(DeviceConnectionMsg.class),
        DASCONNECTION(DasConnectionMsg.class);

        private final Class<? extends IMsg> msgClass;

        MsgType(Class<? extends IMsg> msgClass) {
            this.msgClass = msgClass;
        }

        public Class<? extends IMsg> getMsgClass() {
            return msgClass;
        }
    }

    MsgType getMsgType();

    String getMsgCode();

    String getSourceDeviceType();

    String getSourceDeviceId();

    String getTargetDeviceType();

    String getTargetDeviceId();

    Map<String, Object> getParams();

    Long getTimestamp();
}
