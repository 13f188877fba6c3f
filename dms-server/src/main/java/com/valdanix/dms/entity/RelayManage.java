/*
 * JPA entity with one row per device relayed for a project and demand. It holds projectCode,
 * demandCode, deviceType, pullMode, the device id and name, and create and update times. It names
 * the demand by demandCode, not by the numeric DispatchDemand id that DispatchDemandDevice uses.
 */
package com.valdanix.dms.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

/**
 * One relayed device of a project and demand.
 */
@Entity
public class RelayManage {
	/**
	 * Identity key assigned by the database; null before the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String projectCode;
	private String demandCode;
	private String deviceType;
	/**
	 * Free-form string; this class does not restrict its values.
	 */
	private String pullMode;
	private String deviceId;
	private String deviceName;
	/**
	 * Long timestamps set by the caller; no persistence callback fills them.
	 */
	private Long createTime;
	private Long updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getPullMode() {
		return pullMode;
	}

	public void setPullMode(String pullMode) {
		this.pullMode = pullMode;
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
}
