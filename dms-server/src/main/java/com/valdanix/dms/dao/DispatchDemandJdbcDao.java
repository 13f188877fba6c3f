/*
 * Binds the shared paged JDBC queries to the dispatch_demand table.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DispatchDemand;

import org.springframework.stereotype.Repository;

@Repository
public class DispatchDemandJdbcDao extends BaseJdbcDao<DispatchDemand> {
	@Override
	public String getTableName() {
		return "dispatch_demand";
	}
}
