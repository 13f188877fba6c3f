package com.valdanix.dms.util;

import com.valdanix.dto.QueryResult;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * JPA query helpers: optional filters, a createTime window and pages counted from 1.
 */
public class SpecificationUtil {

    /**
     * The field equals the value; null, so no filter, when the value is null.
     */
    public static <T> Specification<T> equal(String field, Object value) {
        return value == null ? null : (root, query, cb) -> cb.equal(root.get(field), value);
    }

    /**
     * between includes both ends, so a window of 1000 to 2000 matches rows at exactly 1000 and at
     * 2000.
     */
    public static <T> Specification<T> createdBetween(long startTime, long endTime) {
        return (root, query, cb) -> cb.between(root.get("createTime"), startTime, endTime);
    }

    public static <T> QueryResult<T> findPage(BaseRepository<T, Long> dao, Specification<T> spec, int pageIndex, int pageSize, Sort sort) {
        // pageIndex counts from 1. PageRequest.of rejects index below 0 and size below 1, so
        // pageIndex 0 or pageSize 0 throws IllegalArgumentException.
        Page<T> page = dao.findAll(spec, PageRequest.of(pageIndex - 1, pageSize, sort));
        return new QueryResult<>(page.getContent(), page.getTotalElements());
    }
}
