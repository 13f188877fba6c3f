/*
 * Criteria for the statistics aggregation: the parent's filters and sort entries plus the fields
 * to group by and the page to return.
 */
package com.valdanix.dms.dto;

import com.valdanix.device.util.query.QueryCondition;

import java.util.ArrayList;
import java.util.List;

public class StatisticsCriteria extends QueryCondition {

    /**
     * 分组字段
     */
    private List<String> groupFieldList = new ArrayList<String>();

    /**
     * Zero-based: getStatistics skips pageIndex × pageSize documents, and a null here or in
     * pageSize throws when unboxed there.
     */
    private Integer pageIndex;

    private Integer pageSize;



    public List<String> getGroupFieldList() {
        return groupFieldList;
    }

    public void setGroupFieldList(List<String> groupFieldList) {
        this.groupFieldList = groupFieldList;
    }

    /**
     * Overrides the parent getter so the paging read by getStatistics comes from this class's own
     * fields.
     */
    @Override
    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
