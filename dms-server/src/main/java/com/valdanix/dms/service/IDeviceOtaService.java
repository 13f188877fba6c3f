package com.valdanix.dms.service;

import com.valdanix.dms.entity.DeviceOtaFile;
import com.valdanix.dto.QueryResult;

/**
 * 设备OTA服务
 */
public interface IDeviceOtaService {

	/**
	 * Pages the OTA files uploaded for one device type.
	 */
	public QueryResult<DeviceOtaFile> getDeviceOtaFilesByDeviceType(String deviceType, int pageIndex, int pageSize);

	/**
	 * Registers an uploaded OTA file; versionNum is the numeric form of the version.
	 */
	public void uploadOtaFile(String deviceType, String version, int versionNum, String fileName, String fileId,
			String remark);
	
	/**
	 * 文档分页查询并加入状态
	 * @param deviceType
	 * @param published
	 * @param keywords
	 * @param status 状态类型
	 * @param fileType
	 * @param pageIndex
	 * @param pageSize
	 */
	public QueryResult<?> findUpDocument( String deviceType,  boolean published,String keywords,int status,int fileType, int pageIndex, int pageSize);

}
