/*
 * Turns a QueryCondition into a Spring Data MongoDB Query. Filter conditions are grouped by field
 * code, so several operators on one field chain into one Criteria. Values are first converted by
 * field name where the field is known. Sort entries are then applied to the same Query in list
 * order.
 */
package com.valdanix.dms.util;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.device.util.query.SortInfo;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 分页、排序、查询工具类
 **/
public class MultiConditionQueryUtil {

    /**
     * 将传入的查询条件封装到mongoTemplate的query实例中
     * <p>
     * 注:当包含createTime、updateTime、由字符转化为long
     */
    public static Query getQuery(QueryCondition queryCondition) {

        Query query = getQueryByCondition(queryCondition.getFilterPropertyMap());
        query = getQueryBySortInfo(queryCondition.getSortValueMap(), query);
        return query;
    }

    private static Query getQueryBySortInfo(List<SortInfo> sortInfo, Query query) {

        // Only asc or desc, in any case, take effect; any other direction string, including null,
        // is skipped without error.
        for (SortInfo info : sortInfo) {
            if ("asc".equalsIgnoreCase(info.getSort())) {
                query.with(Sort.by(Sort.Direction.ASC, info.getCode()));
            } else if ("desc".equalsIgnoreCase(info.getSort())) {
                query.with(Sort.by(Sort.Direction.DESC, info.getCode()));
            }
        }
        return query;
    }

    private static Query getQueryByCondition(List<Condition> conditions) {

        Query query = new Query();
        List<Criteria> criterias = getCriteriaList(conditions);
        for (Criteria criteria : criterias) {
            query.addCriteria(criteria);
        }
        return query;
    }

    public   static List<Criteria> getCriteriaList(List<Condition> conditions) {

        // A linked map keeps one Criteria per code in first-seen order, because Query.addCriteria
        // rejects two criteria on the same key. So createTime GTE 100 and createTime LT 200 must
        // become where(createTime).gte(100).lt(200).
        Map<String, Criteria> criterias = Maps.newLinkedHashMap();

        for (Condition condition : conditions) {
            Criteria criteria = getConditionQuery(condition, criterias.get(condition.getCode()));
            // A null result means an unsupported operate; the earlier Criteria for that code, if
            // any, stays in the map untouched.
            if (criteria == null) {
                continue;
            }
            criterias.put(condition.getCode(), criteria);
        }
       return Lists.newArrayList(criterias.values());
    }

    private static Criteria getConditionQuery(Condition condition, Criteria criteria) {

        String code = condition.getCode();
        String operate = condition.getOperate();
        Object value = condition.getValue();

        if (criteria == null) {
            criteria = Criteria.where(code);
        }
        Pattern pattern;
        // The operate must be non-null, since a switch on a null String throws
        // NullPointerException, and matching is case-sensitive.
        switch (operate) {
            case "EQ":
                criteria = criteria.is(getValue(condition));
                break;
            case "NE":
                criteria = criteria.ne(getValue(condition));
                break;
            case "LIKE":
                // The quoted value is matched literally anywhere in the field, e.g. a value of a.b
                // matches only text containing a.b, not axb.
                pattern = Pattern.compile("^.*" + getLiteralValue(condition) + ".*$");
                criteria = criteria.regex(pattern);
                break;
            case "NLIKE":
                pattern = Pattern.compile("^.*" + getLiteralValue(condition) + ".*$");
                // not() before regex negates it, so this matches values that do not contain the text.
                criteria = criteria.not().regex(pattern);
                break;
            case "LLIKE":
                pattern = Pattern.compile("^" + getLiteralValue(condition) + ".*$");
                criteria = criteria.regex(pattern);
                break;
            case "RLIKE":
                pattern = Pattern.compile("^.*" + getLiteralValue(condition) + "$");
                criteria = criteria.regex(pattern);
                break;
            case "GT":
                criteria = criteria.gt(getValue(condition));
                break;
            case "LT":
                criteria = criteria.lt(getValue(condition));
                break;
            case "GTE":
                criteria = criteria.gte(getValue(condition));
                break;
            case "LTE":
                criteria = criteria.lte(getValue(condition));
                break;
            case "IN":
                // The raw value is split on commas without trimming or type conversion, so '1, 2'
                // gives the strings '1' and ' 2'.
                criteria = criteria.in(Splitter.on(",").splitToList(value.toString()));
                break;
            case "NIN":
                criteria = criteria.nin(Splitter.on(",").splitToList(value.toString()));
                break;
            case "NULL":
                // NULL and NNULL test only whether the field exists in the document; the
                // condition's value is ignored.
                criteria = criteria.exists(false);
                break;
            case "NNULL":
                criteria = criteria.exists(true);
                break;
            // Unknown operators drop this condition instead of failing the whole query.
            default:
                return null;
        }
        return criteria;
    }


    private static String getLiteralValue(Condition condition) {

        // The value is type-converted first, then quoted so that regex metacharacters in it match
        // literally; a createTime value of 123 becomes the quoted text of the long 123.
        return Pattern.quote(String.valueOf(getValue(condition)));
    }

    private static Object getValue(Condition condition) {

        String code = condition.getCode();
        Object value = condition.getValue();
        //转化数据类型为字段对应的类型
        if ("createTime".equals(code) || "updateTime".equals(code) ||
                "deleteTime".equals(code) || "grossTime".equals(code) ||
                "tareTime".equals(code) || "transportTime".equals(code) ||
                "transportFillTime".equals(code) || "monitorTime".equals(code) ||
                "productStatusTime".equals(code)) {
            // A null value throws NullPointerException here and non-numeric text throws
            // NumberFormatException; e.g. createTime given as the string 123 becomes the long 123.
            return Long.parseLong(value.toString());
        } else if ("tareWeight".equals(code) || "netWeight".equals(code) || "grossWeight".equals(code) || "outSubIn".equals(code)) {
            return Double.parseDouble(value.toString());
        } else if ("weighSync".equals(code)) {
            return Integer.parseInt(value.toString());
        } else if ("dataOperate".equals(code)) {
            // dataOperate is forced to a String; a null value becomes the text null.
            return String.valueOf(value);
        }
        return value;
    }
}
