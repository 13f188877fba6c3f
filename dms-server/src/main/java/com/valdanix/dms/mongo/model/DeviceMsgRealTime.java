/*
 * MongoDB document holding the latest message of one code for one device, with the message text, a
 * parameter map, and create and update times. The device id and message code are not fields here;
 * both live only inside the composite id.
 */
package com.valdanix.dms.mongo.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import java.util.Map;

/**
 * Latest message of one code for one device; id is deviceId_msgCode.
 */
@Document
public class DeviceMsgRealTime {
    /**
     * Because the key is combined, saving with the same device and code replaces the earlier
     * document instead of adding a second one.
     */
    @Id
    private String id;
    private String msg;
    private Map<String, Object> paramMap;
    private Long createTime;
    private Long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
