/*
 * Serializable carrier for a relay request, holding project, demand and device type codes together
 * with a map from device id to name and a pull mode.
 */
package com.valdanix.dms.dto;

import java.io.Serializable;
import java.util.Map;

public class RelayManageDto implements Serializable{
	private String projectCode;
	private String demandCode;
	private String deviceType;
	private Map<String, String> deviceIdName;
	
	/**
	 * Defaults to kafka unless the setter is called with another value.
	 */
	private String pullMode = "kafka";
	
	public Map<String, String> getDeviceIdName() {
		return deviceIdName;
	}
	public void setDeviceIdName(Map<String, String> deviceIdName) {
		this.deviceIdName = deviceIdName;
	}
	public String getProjectCode() {
		return projectCode;
	}
	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}
	public String getDemandCode() {
		return demandCode;
	}
	public void setDemandCode(String demandCode) {
		this.demandCode = demandCode;
	}
	public String getPullMode() {
		return pullMode;
	}
	public void setPullMode(String pullMode) {
		this.pullMode = pullMode;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
