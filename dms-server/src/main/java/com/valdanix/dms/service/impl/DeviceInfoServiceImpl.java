/*
 * Read-side queries over stored devices: counts, single lookups and pages. Each is built as a JPA
 * Specification and paged through SpecificationUtil.findPage, sorted by id. Owner filters match
 * deviceId against a subquery over DeviceOwner rows. Connection state comes from
 * DeviceStatusServiceImpl, not the database, so the connected filter loads all matching devices
 * and pages them in memory.
 */
package com.valdanix.dms.service.impl;

import static com.valdanix.dms.util.SpecificationUtil.equal;

import com.google.common.base.Strings;
import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.dms.dao.DeviceInfoDao;
import com.valdanix.dms.dto.DeviceInfoDto;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dms.entity.DeviceInfo;
import com.valdanix.dms.entity.DeviceOwner;
import com.valdanix.dms.util.SpecificationUtil;
import com.valdanix.dto.QueryResult;

import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * 设备信息服务：设备记录由DMS以外写入，这里只读；分页从1开始
 */
@Service
public class DeviceInfoServiceImpl {

	@Autowired
	private DeviceInfoDao deviceInfoDao;

	@Autowired
	private DeviceStatusServiceImpl deviceStatusService;

	public long countOfDeviceInfo() {
		return deviceInfoDao.count();
	}

	public long countOfDeviceInfoByDeviceType(String deviceType) {
		Specification<DeviceInfo> spec = equal("deviceType", deviceType);
		return deviceInfoDao.count(spec);
	}

	public long countOfDeviceInfoByDeviceTypeAndVersionCode(String deviceType, Integer versionCode) {
		return deviceInfoDao.count(byTypeAndVersion(deviceType, versionCode));
	}

	public DeviceInfo getDeviceInfoById(Long id) {
		// Returns null instead of an empty Optional when no row has this id.
		return deviceInfoDao.findById(id).orElse(null);
	}

	public DeviceInfo getDeviceInfoByDeviceId(String deviceId) {
		return deviceInfoDao.getByDeviceId(deviceId);
	}

	public DeviceInfo getDeviceInfoByMac(String mac) {
		return deviceInfoDao.getByMac(mac);
	}

	public QueryResult<DeviceInfoDto> getDeviceInfosByDeviceType(String deviceType, int pageIndex, int pageSize) {
		QueryResult<DeviceInfo> qr = findPage(equal("deviceType", deviceType), pageIndex, pageSize);
		// Only this lookup returns DeviceInfoDto; the list is copied while the total count is
		// kept.
		return new QueryResult<>(BeanUtil.copy(qr.getList(), DeviceInfoDto.class), qr.getTotalCount());
	}

	public QueryResult<DeviceInfo> getDeviceInfosByDeviceTypeAndVersion(String deviceType, Integer versionCode, int pageIndex, int pageSize) {
		return findPage(byTypeAndVersion(deviceType, versionCode), pageIndex, pageSize);
	}

	/**
	 * Devices bound to the owner in device_owner.
	 */
	public QueryResult<DeviceInfo> getDeviceInfoByOwnerId(String ownerId, int pageIndex, int pageSize) {
		return findPage(boundTo(new String[] { ownerId }), pageIndex, pageSize);
	}

	/**
	 * Devices bound to any owner.
	 */
	public QueryResult<DeviceInfo> getBindDeviceInfo(int pageIndex, int pageSize) {
		// A null owner list leaves the subquery unfiltered, so any device with at least one
		// DeviceOwner row matches.
		return findPage(boundTo(null), pageIndex, pageSize);
	}

	/**
	 * Each filter is optional; connected is compared with the device's status, a device with no
	 * status counting as not connected.
	 */
	public QueryResult<DeviceInfo> findDeviceByParams(String[] ownerIds, String deviceType, Boolean connected, int pageIndex, int pageSize) {
		// Strings.emptyToNull turns an empty deviceType into null, so empty and null reach equal
		// in the same form.
		Specification<DeviceInfo> spec = Specification.where(equal("deviceType", Strings.emptyToNull(deviceType)));
		// A null or empty array adds no owner condition at all, whereas passing null to boundTo
		// would keep only bound devices.
		if (ownerIds != null && ownerIds.length > 0) {
			spec = spec.and(boundTo(ownerIds));
		}
		if (connected == null) {
			return findPage(spec, pageIndex, pageSize);
		}

		// Loads every device matching spec, sorted by id like findPage, then keeps those whose
		// status matches, with one status lookup per device.
		List<DeviceInfo> list = deviceInfoDao.findAll(spec, Sort.by("id")).stream()
				.filter(device -> isConnected(device.getDeviceId()) == connected).toList();
		// Pages are 1-based, so pageIndex must be at least 1. With 25 matches, pageIndex 4 and
		// pageSize 10, from becomes min(30, 25) = 25, which gives an empty page instead of an
		// exception.
		int from = Math.min((pageIndex - 1) * pageSize, list.size());
		// The total is the size of the filtered list, so it counts only devices in the requested
		// state; the returned list is a subList view of list.
		return new QueryResult<>(list.subList(from, Math.min(from + pageSize, list.size())), list.size());
	}

	private Specification<DeviceInfo> byTypeAndVersion(String deviceType, Integer versionCode) {
		Specification<DeviceInfo> spec = equal("deviceType", deviceType);
		return spec.and(equal("versionCode", versionCode));
	}

	private boolean isConnected(String deviceId) {
		DeviceStatus status = deviceStatusService.getDeviceStatus(deviceId);
		return status != null && status.isConnected();
	}

	/**
	 * Devices whose deviceId is bound to one of the owners, or to any owner when ownerIds is null.
	 */
	private Specification<DeviceInfo> boundTo(String[] ownerIds) {
		return (root, query, cb) -> {
			// A device bound to several owners still appears once, because the outer query only
			// tests membership in the subquery.
			Subquery<String> bound = query.subquery(String.class);
			Root<DeviceOwner> owner = bound.from(DeviceOwner.class);
			bound.select(owner.get("deviceId"));
			if (ownerIds != null) {
				// The cast passes the owner ids to in as varargs, one value each, rather than as a
				// single array value.
				bound.where(owner.get("ownerId").in((Object[]) ownerIds));
			}
			return root.get("deviceId").in(bound);
		};
	}

	private QueryResult<DeviceInfo> findPage(Specification<DeviceInfo> spec, int pageIndex, int pageSize) {
		// Sorts by id ascending, the same order findDeviceByParams uses for its in-memory paging.
		return SpecificationUtil.findPage(deviceInfoDao, spec, pageIndex, pageSize, Sort.by("id"));
	}
}
