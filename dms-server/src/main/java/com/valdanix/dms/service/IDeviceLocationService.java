package com.valdanix.dms.service;

import com.valdanix.dms.dto.DeviceLocationDto;
import com.valdanix.dms.entity.DeviceLocation;

/**
 * 设备位置服务
 */
public interface IDeviceLocationService {

	/**
	 * 绑定位置
	 * 
	 * @param deviceId
	 *            设备ID
	 */
	public long bindLocation(String deviceId, String orgId, int targetMapType, double longitude, double latitude,
			String address);

	/**
	 * 获取位置
	 * 
	 * @param orgId
	 *            组织机构ID
	 * @param targetMapType
	 *            目标地图类型，百度地图：1，高德地图：2
	 */
	public DeviceLocationDto getLocation(String orgId, int targetMapType);

	/**
	 * 根据deviceId获取位置信息
	 */
	public DeviceLocation getLocationByDeviceId(String deviceId);

}
