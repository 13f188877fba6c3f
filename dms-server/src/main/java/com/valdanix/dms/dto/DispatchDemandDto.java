/*
 * Transfer bean with the same fields as the DispatchDemand entity: numeric id, demand code,
 * description, and create and update times as Long values. Setters store values unchecked.
 */
package com.valdanix.dms.dto;

/**
 * Dispatch demand data.
 */
public class DispatchDemandDto {
	private Long id;
	/**
	 * DispatchDemandDeviceDto and RelayManage carry the same value under the name demandCode.
	 */
	private String demandCode;
	private String description;
	private Long createTime;
	private Long updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDemandCode() {
		return demandCode;
	}

	public void setDemandCode(String demandCode) {
		this.demandCode = demandCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
