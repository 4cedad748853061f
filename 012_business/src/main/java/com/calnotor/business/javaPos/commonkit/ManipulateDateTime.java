/*
 * Formats the current date and time, and reshapes compact date and time strings by cutting
 * fixed-position substrings. Null or too-short input is returned unchanged.
 */
package com.calnotor.business.javaPos.commonkit;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间格式转换
 */
public class ManipulateDateTime {

    /** 当前日期时间 yyyy/MM/dd HH:mm:ss（调用方取前 10 位为日期、11-19 位为时间） */
    public static String getWSDateTimeAll() {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    /** yyyyMMdd 转为以 split 分隔的 yyyy?MM?dd */
    public static String getConversionDate(String date, char split) {
        // For example, "12345678" with '-' gives "1234-56-78". Characters after the eighth are
        // dropped, and null or fewer than 8 characters are returned as given.
        if (date == null || date.length() < 8) {
            return date;
        }
        return date.substring(0, 4) + split + date.substring(4, 6) + split + date.substring(6, 8);
    }

    /** HHmmss 转为 HH:mm:ss */
    public static String getConversionTime(String time) {
        // For example, "123456" gives "12:34:56". Anything after the sixth character is dropped.
        if (time == null || time.length() < 6) {
            return time;
        }
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }
}
