// Stand-in for the maker's bean helpers: the check of a page counted from 0.
package com.valdanix.device.util.bean;

public class Utils {

    public static void checkPageParam(Integer pageIndex, Integer pageSize) {
        if (pageIndex == null || pageIndex < 0) {
            throw new IllegalArgumentException("pageIndex must be 0 or more");
        }
        if (pageSize == null || pageSize < 1) {
            throw new IllegalArgumentException("pageSize must be 1 or more");
        }
    }
}
