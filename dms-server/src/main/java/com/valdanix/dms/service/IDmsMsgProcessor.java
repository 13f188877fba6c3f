/*
 * T ties each handler to one IMsg subtype, and processMsg returns nothing, so any outcome of
 * handling is a side effect.
 */
package com.valdanix.dms.service;

import com.valdanix.das.msg.IMsg;

/**
 * 处理来自DAS的某类消息
 */
public interface IDmsMsgProcessor<T extends IMsg> {

	public void processMsg(T msg);

}
