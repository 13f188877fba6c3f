/*
 * Holds a page request's conditions, sort list and page numbers, and builds SQL text from them.
 * Conditions become AND clauses with ? placeholders, and their values are appended to a params
 * list owned by the caller in the same order. Sort entries become a comma-joined ORDER BY list.
 * Field codes are checked against IDENTIFIER and turned from camelCase into snake_case columns
 * before they are written into the SQL.
 */
package com.valdanix.dms.util.query;

import com.google.common.base.CaseFormat;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.valdanix.device.util.query.SortInfo;
import com.valdanix.dms.util.query.Condition.Operate;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 描述: 分页查询条件，pageIndex 从 0 开始。条件的值总是作为 SQL 参数传入。
 */
public class QueryCriteria {

	/**
	 * Only names of this shape are written into SQL text; anything else makes getColumn throw
	 * IllegalArgumentException.
	 */
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

	private List<Condition> conditionList;
	private List<SortInfo> sortList;
	private Integer pageIndex;
	private Integer pageSize;

	public static void setCondition(List<Condition> conditions, StringBuilder where, List<Object> params) {
		setCondition(null, conditions, where, params);
	}

	/**
	 * Appends " AND column operator ?" for each condition, its value added to params.
	 */
	public static void setCondition(String alias, List<Condition> conditions, StringBuilder sql, List<Object> params) {
		for (Condition condition : conditions) {
			// An operate string that names no Operate constant throws IllegalArgumentException
			// before anything is appended for that condition.
			Operate operate = Operate.valueOf(condition.getOperate());
			sql.append(" AND ").append(getColumn(alias, condition.getCode())).append(' ');
			switch (operate) {
			case IS:
			case ISNOT:
				// IS and ISNOT add no parameter, and the condition's value is ignored.
				sql.append(operate.getValue()).append(" NULL");
				break;
			case IN:
			case NIN:
				// Example: the string "a, b" splits and trims to [a, b], giving IN (?, ?) with
				// params a and b; an empty collection adds no placeholders or params.
				List<Object> values = toList(condition.getValue());
				sql.append(operate.getValue()).append(" (").append(String.join(", ", Collections.nCopies(values.size(), "?"))).append(')');
				params.addAll(values);
				break;
			case LIKE:
			case LLIKE:
			case RLIKE:
				sql.append("LIKE ?");
				// LIKE wraps the value as %v%, LLIKE as v% and RLIKE as %v, e.g. RLIKE on abc
				// binds %abc.
				params.add((operate == Operate.LLIKE ? "" : "%") + condition.getValue() + (operate == Operate.RLIKE ? "" : "%"));
				break;
			default:
				sql.append(operate.getValue()).append(" ?");
				params.add(condition.getValue());
			}
		}
	}

	public static String getOrderByString(String alias, List<SortInfo> sortList) {
		List<String> orders = Lists.newArrayList();
		for (SortInfo sort : sortList) {
			// The direction is checked without regard to case and then written as given, so DESC
			// and desc both pass.
			Preconditions.checkArgument("asc".equalsIgnoreCase(sort.getSort()) || "desc".equalsIgnoreCase(sort.getSort()), "无效的排序: %s", sort.getSort());
			orders.add(getColumn(alias, sort.getCode()) + " " + sort.getSort());
		}
		return String.join(", ", orders);
	}

	private static String getColumn(String alias, String code) {
		Preconditions.checkArgument(code != null && IDENTIFIER.matcher(code).matches(), "无效的字段: %s", code);
		// Example: createTime becomes create_time, and with alias d the result is d.create_time.
		String column = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, code);
		return Strings.isNullOrEmpty(alias) ? column : alias + "." + column;
	}

	private static List<Object> toList(Object value) {
		if (value instanceof Collection) {
			return Lists.newArrayList((Collection<?>) value);
		}
		// A value that is not a collection is split as text, so numbers arrive as strings and a
		// null value becomes the single string null.
		return Lists.newArrayList(Splitter.on(",").trimResults().split(String.valueOf(value)));
	}

	public List<Condition> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<Condition> conditionList) {
		this.conditionList = conditionList;
	}

	public List<SortInfo> getSortList() {
		return sortList;
	}

	public void setSortList(List<SortInfo> sortList) {
		this.sortList = sortList;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
