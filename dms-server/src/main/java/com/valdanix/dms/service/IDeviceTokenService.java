/*
 * Declares a token count, generation of a device id from a token and a device type, and lookups by
 * device id or token. It also declares a paged listing of tokens by device type.
 */
package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceToken;
import com.valdanix.dto.QueryResult;

/**
 * 设备令牌服务
 */
public interface IDeviceTokenService {

	public long countOfDeviceToken();

	public String generateDeviceId(String token, String deviceType);

	public DeviceToken getDeviceTokenByDeviceId(String deviceId);

	public DeviceToken getDeviceTokenByToken(String token);

	public QueryResult<DeviceToken> getDeviceTokensByDeviceType(String deviceType, int pageIndex, int pageSize);

}
