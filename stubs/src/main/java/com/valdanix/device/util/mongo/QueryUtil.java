// Stand-in for the maker's MongoDB helpers: builds a Spring Data MongoDB query from filter
// conditions (those on one field joined into one criteria) and sorts.
package com.valdanix.device.util.mongo;

import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.SortInfo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class QueryUtil {

    public static Query getQueryByCondition(List<Condition> conditions) {
        Map<String, Criteria> criteriaMap = new LinkedHashMap<>();
        for (Condition condition : conditions) {
            Criteria criteria = criteriaMap.computeIfAbsent(condition.getCode(), Criteria::where);
            Object value = condition.getValue();
            switch (condition.getOperate()) {
                case "EQ" -> criteria.is(value);
                case "NE" -> criteria.ne(value);
                case "GT" -> criteria.gt(value);
                case "GTE" -> criteria.gte(value);
                case "LT" -> criteria.lt(value);
                case "LTE" -> criteria.lte(value);
                case "IN" -> criteria.in((Collection<?>) value);
                default -> throw new IllegalArgumentException("unsupported operate: " + condition.getOperate());
            }
        }
        Query query = new Query();
        criteriaMap.values().forEach(query::addCriteria);
        return query;
    }

    public static Query withSort(List<SortInfo> sorts, Query query) {
        for (SortInfo sort : sorts) {
            query.with(Sort.by(Sort.Direction.fromString(sort.getSort()), sort.getCode()));
        }
        return query;
    }
}
