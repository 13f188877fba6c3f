/*
 * Bean joining one DispatchDemandDevice row (id, demandId, device id and name, create and update
 * times) with the demandCode and description of the DispatchDemand it points to. Callers get both
 * in one object; fields are boxed and set without checks.
 */
package com.valdanix.dms.dto;

/**
 * Dispatch demand device, with the code and description of its demand.
 */
public class DispatchDemandDeviceDto {
	private Long id;
	/**
	 * Numeric key of the owning demand; demandCode and demandDescription below describe that same
	 * demand.
	 */
	private Long demandId;
	private String deviceId;
	private String deviceName;
	private Long createTime;
	private Long updateTime;
	/**
	 * Not a field of DispatchDemandDevice; this value belongs to the demand, like
	 * demandDescription.
	 */
	private String demandCode;
	private String demandDescription;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDemandId() {
		return demandId;
	}

	public void setDemandId(Long demandId) {
		this.demandId = demandId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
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

	public String getDemandCode() {
		return demandCode;
	}

	public void setDemandCode(String demandCode) {
		this.demandCode = demandCode;
	}

	public String getDemandDescription() {
		return demandDescription;
	}

	public void setDemandDescription(String demandDescription) {
		this.demandDescription = demandDescription;
	}
}
