/*
 * JPA entity binding one owner id to one device id, with the bind time as a Long.
 * DeviceInfoServiceImpl reads it in a subquery that selects deviceId where ownerId is in the
 * requested set.
 */
package com.valdanix.dms.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

/**
 * Binding of one device to one owner.
 */
@Entity
public class DeviceOwner {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String ownerId;
	/**
	 * Must equal DeviceInfo.deviceId for that device to count as bound.
	 */
	private String deviceId;
	private Long bindDatetime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Long getBindDatetime() {
		return bindDatetime;
	}

	public void setBindDatetime(Long bindDatetime) {
		this.bindDatetime = bindDatetime;
	}
}
