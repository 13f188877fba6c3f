// Stand-in for the maker's DAS library: the JSON envelope of a message on Kafka. The message is
// read back as the class its type names, so no fastjson auto-type is needed.
package com.valdanix.das.pojo;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.das.msg.IMsg;

public class CacheMsgWrap {
    private IMsg msg;

    public CacheMsgWrap() {
    }

    public CacheMsgWrap(IMsg msg) {
        this.msg = msg;
    }

    public IMsg getMsg() {
        return msg;
    }

    public void setMsg(JSONObject json) {
        this.msg = json.toJavaObject(IMsg.MsgType.valueOf(json.getString("msgType")).getMsgClass());
    }
}
