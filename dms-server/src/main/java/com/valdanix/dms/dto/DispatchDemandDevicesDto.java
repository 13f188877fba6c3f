/*
 * Carries one demand code and the devices to store under it; the service's add and emptyAndReplace
 * read both fields.
 */
package com.valdanix.dms.dto;

import java.util.List;

public class DispatchDemandDevicesDto {
	private String demandCode;
	private List<DispatchDemandDeviceDto> deviceList;
	
	public String getDemandCode() {
		return demandCode;
	}
	public void setDemandCode(String demandCode) {
		this.demandCode = demandCode;
	}
	public List<DispatchDemandDeviceDto> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(List<DispatchDemandDeviceDto> deviceList) {
		this.deviceList = deviceList;
	}
}
