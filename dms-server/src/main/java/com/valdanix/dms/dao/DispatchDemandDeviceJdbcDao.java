/*
 * Pages through dispatch_demand_device rows joined to their parent dispatch_demand, filling each
 * DTO with the demand's code and description. Incoming conditions are split by code: codes in
 * DEMAND_CONDITION_MAP are renamed and applied to the demand alias d, and all others go to the
 * device alias t. Both groups append to one shared FROM and WHERE fragment and one parameter list,
 * which the count and the page query then reuse.
 */
package com.valdanix.dms.dao;

import com.google.common.collect.Lists;
import com.valdanix.dms.dto.DispatchDemandDeviceDto;
import com.valdanix.dms.util.query.Condition;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DispatchDemandDeviceJdbcDao {
	@Resource
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Maps a DTO condition code to the demand property it filters on, so demandDescription becomes
	 * description; any code missing here is treated as a device column.
	 */
	private static final Map<String, String> DEMAND_CONDITION_MAP = new HashMap<>();
	static {
		DEMAND_CONDITION_MAP.put("demandCode", "demandCode");
		DEMAND_CONDITION_MAP.put("demandDescription", "description");
	}

	public QueryResult<DispatchDemandDeviceDto> findPage(QueryCriteria criteria) {
		// 分离条件
		List<Condition> demandConditionList = Lists.newArrayList();
		List<Condition> itemConditionList = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(criteria.getConditionList())) {
			for (Condition c : criteria.getConditionList()) {
				if (DEMAND_CONDITION_MAP.containsKey(c.getCode())) {
					demandConditionList.add(new Condition(DEMAND_CONDITION_MAP.get(c.getCode()), c.getOperate(), c.getValue()));
				} else {
					itemConditionList.add(c);
				}
			}
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append(" FROM dispatch_demand_device t, dispatch_demand d  WHERE t.demand_id = d.id ");
		List<Object> whereParamList = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(itemConditionList)) {
			QueryCriteria.setCondition("t", itemConditionList, sql, whereParamList);
		}
		if (CollectionUtils.isNotEmpty(demandConditionList)) {
			QueryCriteria.setCondition("d", demandConditionList, sql, whereParamList);
		}
		
		// count
		String totalCountSql = "SELECT COUNT(1) " + sql;
		Integer totalCount = jdbcTemplate.queryForObject(totalCountSql, whereParamList.toArray(), Integer.class);
		
		// page list
		StringBuilder pageSql = new StringBuilder();
		// The demandCode and demandDescription aliases let BeanPropertyRowMapper fill those DTO
		// properties from the joined demand table.
		pageSql.append(" SELECT    t.*, d.demand_code AS demandCode, d.description AS demandDescription ").append(sql);
		if (CollectionUtils.isNotEmpty(criteria.getSortList())) {
			// Sort keys are qualified with the device alias t.
			pageSql.append(" ORDER BY ").append(QueryCriteria.getOrderByString("t", criteria.getSortList()));
		}
		// The page index is zero-based, so index 0 with size 10 gives LIMIT 0, 10.
		if (criteria.getPageIndex() != null && criteria.getPageSize() != null) {
			// index is based from 0
			pageSql.append(" LIMIT " + criteria.getPageIndex() * criteria.getPageSize() + ", " + criteria.getPageSize());
		}
		List<DispatchDemandDeviceDto> pageList = jdbcTemplate.query(pageSql.toString(), whereParamList.toArray(), BeanPropertyRowMapper.newInstance(DispatchDemandDeviceDto.class));
		
		return new QueryResult<DispatchDemandDeviceDto>(pageList, totalCount);
	}
}
