package com.valdanix.dms.util;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * 日期工具类，按本机时区计算
 */
public class DateUtil {

    /**
     * DateTimeFormatter is immutable and thread-safe, so this one instance serves all callers.
     */
    private static final DateTimeFormatter YEAR_MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    /**
     * A new SimpleDateFormat is made per call because that class is not thread-safe.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 当前小时的开始时间（毫秒）
     */
    public static Long getHourFirst() {
        // Truncation happens in system-zone local time, so 10:37:15 gives 10:00:00 of the same
        // day.
        return LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * The year and month of the time, e.g. 202612.
     */
    public static String getYearMonth(Long time) {
        // A null time throws NullPointerException when it is unboxed.
        return YEAR_MONTH.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()));
    }

    /**
     * True when both times are given and fall in the same month.
     */
    public static boolean isMonth(Long startTime, Long endTime) {
        return startTime != null && endTime != null && getYearMonth(startTime).equals(getYearMonth(endTime));
    }
}
