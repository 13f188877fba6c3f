/*
 * Exposes read-only device queries under the dms path as HTTP GET endpoints: counts, single-device
 * lookups and paged lists. Each handler checks its request parameters and returns a failure Result
 * with a message when one is missing or out of range. Otherwise it passes the parameters unchanged
 * to the injected device service and wraps the service's return value with Result.newSuccess. Only
 * the last three paged handlers catch service exceptions and turn them into failure Results; in
 * the others, exceptions leave the controller.
 */
package com.valdanix.dms.controller;

import com.google.common.base.Strings;
import com.valdanix.dms.dto.DeviceInfoDto;
import com.valdanix.dms.entity.DeviceInfo;
import com.valdanix.dms.service.impl.DeviceInfoServiceImpl;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("dms")
public class DeviceInfoController {
	
	/**
	 * Used for input logging in the count handlers and for error logging in the handlers that
	 * catch exceptions.
	 */
	private Logger logger = LoggerFactory.getLogger(DeviceInfoController.class);

	/**
	 * This is the only collaborator and the only state. Handlers share nothing else, so they do
	 * not depend on one another or on call order.
	 */
	@Autowired
	private DeviceInfoServiceImpl deviceInfoServiceImpl;

	/**
	 * 获取系统中设备的总数
	 * @return
	 */
	@RequestMapping(value = "countOfDeviceInfo", method = RequestMethod.GET)
	public Result<?> countOfDeviceInfo(){
		
		// Takes no parameters and does no validation; the service's count is wrapped as it is.
		return Result.newSuccess(deviceInfoServiceImpl.countOfDeviceInfo());
	}
	
	
	
	/**
	 * 根据设备类型，获取系统中设备的总数
	 * @param deviceType
	 * @return
	 */
	@RequestMapping(value = "countOfDeviceInfoByDeviceType", method = RequestMethod.GET)
	public Result<?> countOfDeviceInfoByDeviceType(String deviceType){
		
		// Parameters without @RequestParam are bound by name and are optional, so an absent
		// deviceType arrives as null and the check below catches it.
		logger.info("countOfDeviceInfoByDeviceType - deviceType:{}", deviceType);
		
		// Guava's isNullOrEmpty rejects only null and ""; a blank value such as " " passes through
		// to the service.
		if(Strings.isNullOrEmpty(deviceType)){
			return Result.newFaild("deviceType 不能为空");
		}
		return Result.newSuccess(deviceInfoServiceImpl.countOfDeviceInfoByDeviceType(deviceType));
	}


	/**
	 * 根据设备类型与版本号，获取系统中设备的总数
	 * @param deviceType
	 * @param versionCode
	 * @return
	 */
	@RequestMapping(value = "countOfDeviceInfoByDeviceTypeAndVersionCode", method = RequestMethod.GET)
	public Result<?> countOfDeviceInfoByDeviceTypeAndVersionCode(String deviceType, Integer versionCode){
		
		logger.info("countOfDeviceInfoByDeviceTypeAndVersionCode - deviceType:{},versionCode:{}", deviceType, versionCode);
		
		if(Strings.isNullOrEmpty(deviceType)){
			return Result.newFaild("deviceType 不能为空");
		}
		// versionCode is boxed, so a missing parameter arrives as null and is rejected here
		// instead of failing to bind.
		if(versionCode == null){
			return Result.newFaild("versionCode 不能为空");
		}

		return Result.newSuccess(deviceInfoServiceImpl.countOfDeviceInfoByDeviceTypeAndVersionCode(deviceType, versionCode));
	}
	
	
	/**
	 *描述：根据主键获取一条设备信息
	 *@Title: getDeviceInfoById
	 *@Package com.valdanix.dms.controller
	 *@param id
	 *@return
	 */
	@RequestMapping(value = "getDeviceInfoById", method = RequestMethod.GET)
	public Result<?> getDeviceInfoById(Long id){
		// Ids must be positive: an absent id, id=0 or id=-3 is rejected before any lookup.
		if(id == null || id <= 0){
			return Result.newFaild("无效的id");
		}
		// The lookup result is wrapped as a success without checking whether a device was found.
		return Result.newSuccess(deviceInfoServiceImpl.getDeviceInfoById(id));
	}
	/**
	 * 根据设备编号获取一条设备信息 
	 *@param deviceId 设备编号
	 *@return
	 */
	@RequestMapping(value = "getDeviceInfoByDeviceId", method = RequestMethod.GET)
	public Result<?> getDeviceInfoByDeviceId(String deviceId){
		if(Strings.isNullOrEmpty(deviceId)){
			return Result.newFaild("deviceId 不能为空");
		}
		return Result.newSuccess(deviceInfoServiceImpl.getDeviceInfoByDeviceId(deviceId));
	}
	
	
	/**
	 * 获取设备信息根据MAC
	 * @param mac
	 * @return
	 */
	@RequestMapping(value = "getDeviceInfoByMac", method = RequestMethod.GET)
	public Result<?> getDeviceInfoByMac(String mac){
		if(Strings.isNullOrEmpty(mac)){
			return Result.newFaild("mac 不能为空");
		}
		
		return Result.newSuccess(deviceInfoServiceImpl.getDeviceInfoByMac(mac));
	}
	
	
	
	
	/**
	 *描述： 根据设备类型分页获取设备信息，可以作为下拉框的数据源
	 *@Title: getDeviceInfosByDeviceType
	 *@Package com.valdanix.dms.controller
	 *@param deviceType
	 *@param pageIndex
	 *@param pageSize
	 *@return
	 */
	@RequestMapping(value = "getDeviceInfosByDeviceType", method = RequestMethod.GET)
	public Result<QueryResult<DeviceInfoDto>> getDeviceInfosByDeviceType(String deviceType, Integer pageIndex, Integer pageSize){
		if(Strings.isNullOrEmpty(deviceType)){
			return Result.newFaild("deviceType 不能为空");
		}
		// Both paging values must be present and at least 1, so pageIndex=0 or pageSize=0 fails.
		// No upper limit on pageSize is checked here.
		if(pageIndex == null || (pageSize == null) || (pageIndex <= 0) || (pageSize <= 0)){
			return Result.newFaild("无效的分页参数");
		}
		return Result.newSuccess(deviceInfoServiceImpl.getDeviceInfosByDeviceType(deviceType, pageIndex, pageSize));
		
	}




	/**
	 * 根据版本号以及设备类型获取设备信息
	 * @param deviceType
	 * @param versionCode
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	@RequestMapping(value = "getDeviceInfosByDeviceTypeAndVersion", method = RequestMethod.GET)
	public Result<?> getDeviceInfosByDeviceTypeAndVersion(String deviceType, Integer versionCode, Integer pageIndex, Integer pageSize){
		if(Strings.isNullOrEmpty(deviceType)){
			return Result.newFaild("无效的设备类型");
		}
		if(versionCode == null){
			return Result.newFaild("无效的版本号");
		}
		if(pageIndex == null || (pageSize == null) || (pageIndex <= 0) || (pageSize <= 0)){
			return Result.newFaild("无效的分页参数");
		}

		return Result.newSuccess(deviceInfoServiceImpl.getDeviceInfosByDeviceTypeAndVersion(deviceType, versionCode, pageIndex, pageSize));
	}
	
	
	
	/**
	 * 描述：根据所属者编号分页获取设备信息
	 *@param ownerId
	 *@param pageIndex
	 *@param pageSize
	 *@return
	 */
	@RequestMapping(value = "getDeviceInfoByOwnerId", method = RequestMethod.GET)
	public Result<?> getDeviceInfoByOwnerId(@RequestParam(value="ownerId") String ownerId, 
			@RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize){
		// These parameters are declared required, so Spring rejects a request that lacks them
		// before this runs. The checks still catch an empty ownerId or non-positive page values.
		if(Strings.isNullOrEmpty(ownerId)){
			return Result.newFaild("ownerId 不能为空。");
		}
		
		// This is the same paging rule in negated form: pageIndex=2, pageSize=10 passes, while
		// pageSize=0 fails.
		if(!(pageIndex != null && pageSize != null && pageIndex > 0 && pageSize > 0)){
			return Result.newFaild("无效的分页参数");
		}
		QueryResult<DeviceInfo> deviceInfoQueryResult = null;
		// An exception from the service is logged with its stack trace and returned as a failure
		// whose message is the exception's toString: its class name, then its message if there is
		// one.
		try {
			deviceInfoQueryResult = deviceInfoServiceImpl.getDeviceInfoByOwnerId(ownerId, pageIndex, pageSize);
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return Result.newFaild(e.toString());
		}
		
		return Result.newSuccess(deviceInfoQueryResult);
	}
	
	
	
	/**
	 * 获取已经绑定的设备信息
	 *@param pageIndex
	 *@param pageSize
	 *@return
	 */
	@RequestMapping(value = "getBindDeviceInfo", method = RequestMethod.GET)
	public Result<QueryResult<DeviceInfo>> getBindDeviceInfo(@RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize){
		
		// Only the page window is validated; the handler takes no other input.
		if(!(pageIndex != null && pageSize != null && pageIndex > 0 && pageSize > 0)){
			return Result.newFaild("无效的分页参数");
		}
		QueryResult<DeviceInfo> deviceInfoQueryResult = null;
		try {
			deviceInfoQueryResult = deviceInfoServiceImpl.getBindDeviceInfo(pageIndex, pageSize);
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return Result.newFaild(e.toString());
		}
		
		return Result.newSuccess(deviceInfoQueryResult);
	}
	
	
	/**
	 * 根据条件，获取对应的设备信息
	 *@param ownerIds
	 *@param deviceType
	 *@param connected
	 *@param pageIndex
	 *@param pageSize
	 *@return
	 */
	@RequestMapping(value = "findDeviceByParams", method = RequestMethod.GET)
	public Result<?> findDeviceByParams(@RequestParam(value="ownerIds", required=false) String[] ownerIds, 
			@RequestParam(value="deviceType", required=false) String deviceType,
			@RequestParam(value="connected", required=false) Boolean connected,
			@RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize){
		
		// ownerIds, deviceType and connected are optional and reach the service as null when
		// absent, so any narrowing they imply is decided there. Only paging is checked here.
		if(!(pageIndex != null && pageSize != null && pageIndex > 0 && pageSize > 0)){
			return Result.newFaild("无效的分页参数");
		}
		QueryResult<DeviceInfo> result = null;
		try {
			result = deviceInfoServiceImpl.findDeviceByParams(ownerIds, deviceType, connected, pageIndex, pageSize);
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return Result.newFaild(e.toString());
		}
		
		return Result.newSuccess(result);
	}
}
