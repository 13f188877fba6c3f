package com.valdanix.dms.service;

import com.valdanix.das.msg.IMsg;

/**
 * 设备消息服务
 */
public interface IDeviceMessageService {

	/**
	 * 发送消息
	 */
	public void sendMsg(IMsg msg);

}
