/*
 * Builds monthly statistics collection names: a fixed prefix followed by the year-month DateUtil
 * derives from a timestamp.
 */
package com.valdanix.dms.util;

/**
 * 名称工具类
 */
public class ColNameUtil {

    public static final String STATISTIC_COLLECTION_PREFIX = "statistic_";

    /**
     * 消息统计数据集合名称
     */
    public static String getStatisticColName(Long time) {

        return STATISTIC_COLLECTION_PREFIX + DateUtil.getYearMonth(time);

    }
}
