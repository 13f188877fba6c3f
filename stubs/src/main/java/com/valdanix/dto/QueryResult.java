// Stand-in for the maker's common QueryResult type: one page of rows and the total count of all
// matching rows.
package com.valdanix.dto;

import java.util.List;

public class QueryResult<T> {
    private List<T> list;
    private long totalCount;

    public QueryResult() {
    }

    public QueryResult(List<T> list, long totalCount) {
        this.list = list;
        this.totalCount = totalCount;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "QueryResult{totalCount=" + totalCount + ", list=" + list + "}";
    }
}
