/*
 * Formats a date as yyyy-MM-dd in the JVM's default time zone, building a new formatter on each
 * call.
 */
package com.ralvalor.svs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 转换为本地时区的日期，如 2017-10-19
     * @param date
     * @return
     */
    public static String convert2LocaleTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
