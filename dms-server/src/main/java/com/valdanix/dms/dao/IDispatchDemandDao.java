/*
 * JPA repository for dispatch demands; Spring Data derives the lookup of one demand by its code
 * from the method name.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DispatchDemand;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface IDispatchDemandDao extends BaseRepository<DispatchDemand, Long> {
	public DispatchDemand findByDemandCode(String demandCode);
}
