/*
 * Parses a consumed JSON string into a CacheMsgWrap and passes the wrapped message to
 * DeviceManageServiceImpl.processMsg.
 */
package com.valdanix.dms.consumer;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.service.impl.DeviceManageServiceImpl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DmsMsgHandler {

    @Autowired
    private DeviceManageServiceImpl service;

    public void handleMessage(String topic, String jsonMsg) {
    	// Blank input and a null parse result are dropped silently, while malformed JSON makes
    	// parseObject throw to the caller.
    	if(StringUtils.isBlank(jsonMsg)) return;

    	CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
    	if(wrap == null) return;

    	// 处理消息
    	service.processMsg(wrap.getMsg());
    }
}
