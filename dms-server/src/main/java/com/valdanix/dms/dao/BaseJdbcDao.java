/*
 * Gives JDBC DAOs a shared paged query over one table: each subclass supplies the table name, and
 * the queries build SQL from a QueryCriteria with bound parameters. The WHERE fragment and its
 * parameter list are built once per call and reused for both the count and the row query, so the
 * two always filter the same rows.
 */
package com.valdanix.dms.dao;

import com.google.common.collect.Lists;
import com.valdanix.dms.util.query.QueryCriteria;
import com.valdanix.dto.QueryResult;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class BaseJdbcDao<T> {
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	/**
	 * The returned name is concatenated into the SQL as is and aliased t.
	 */
	public abstract String getTableName();
	
	/**
	 * Rows are mapped onto clazz by matching column names to bean properties, so R need not be T;
	 * the count ignores paging, giving the total for all pages.
	 */
	public <R> QueryResult<R> findPage(QueryCriteria criteria, Class<R> clazz) {
		List<Object> paramList = Lists.newArrayList();
		StringBuilder where = new StringBuilder();
		// On a null or empty condition list, where stays empty and paramList has no values; WHERE
		// 1 = 1 keeps the SQL valid in that case.
		if (CollectionUtils.isNotEmpty(criteria.getConditionList())) {
			QueryCriteria.setCondition(criteria.getConditionList(), where, paramList);
		}
		
		// count
		String countSql = "SELECT COUNT(1) FROM " + getTableName() + " t WHERE 1 = 1 " + where.toString();
		Integer count = jdbcTemplate.queryForObject(countSql, paramList.toArray(), Integer.class);
		
		// list
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT t.* FROM " + getTableName() + " t WHERE 1 = 1 ");
		sql.append(where);

		if (CollectionUtils.isNotEmpty(criteria.getSortList())) {
			sql.append(" ORDER BY ").append(QueryCriteria.getOrderByString("", criteria.getSortList()));
		}
		// Paging needs both fields, and pageIndex is zero-based, so index 2 with size 20 gives
		// LIMIT 40, 20; if either is null every matching row is returned.
		if (criteria.getPageIndex() != null && criteria.getPageSize() != null) {
			// index is based from 0
			sql.append(" LIMIT " + criteria.getPageIndex() * criteria.getPageSize() + ", " + criteria.getPageSize());
		}
		List<R> dtoList = jdbcTemplate.query(sql.toString(), paramList.toArray(), BeanPropertyRowMapper.newInstance(clazz));
		return new QueryResult<R>(dtoList, count);
	}

	/**
	 * Runs the same count as findPage without fetching any rows.
	 */
	public Integer findCount(QueryCriteria criteria) {
		List<Object> paramList = Lists.newArrayList();
		StringBuilder where = new StringBuilder();
		if (CollectionUtils.isNotEmpty(criteria.getConditionList())) {
			QueryCriteria.setCondition(criteria.getConditionList(), where, paramList);
		}
		
		// count
		String countSql = "SELECT COUNT(1) FROM " + getTableName() + " t WHERE 1 = 1 " + where.toString();
		return jdbcTemplate.queryForObject(countSql, paramList.toArray(), Integer.class);
	}
}
