/*
 * JPA repository for demand device rows, with a derived query returning every row under one demand
 * id.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DispatchDemandDevice;
import com.valdanix.util.jpa.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface IDispatchDemandDeviceDao extends BaseRepository<DispatchDemandDevice, Long> {
	public List<DispatchDemandDevice> findByDemandId(Long demandId);
}
