/*
 * Formats and shifts dates as strings with SimpleDateFormat, in the default time zone and locale.
 * Each method builds its own formatter, so no formatter is shared between threads; this matters
 * because SimpleDateFormat holds mutable state. Day shifts go through Calendar, so month and year
 * boundaries roll over, and parse turns bad input into an unchecked exception.
 */
package com.calnotor.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期字符串工具：日期 yyyy-MM-dd，时间 yyyy-MM-dd HH:mm:ss
 */
public class DateHelpUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getTodayDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /**
     * 昨天的日期 yyyy-MM-dd
     */
    public static String getYestoryDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(addDays(new Date(), -1));
    }

    /**
     * 指定日期(yyyy-MM-dd)的前一天
     */
    public static String getYestoryDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        // Example: the first day of a month gives the last day of the month before.
        return sdf.format(addDays(parse(sdf, date), -1));
    }

    /**
     * 指定日期(yyyy-MM-dd)的后一天
     */
    public static String getAfterDay(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(addDays(parse(sdf, date), 1));
    }

    /**
     * 当前时间往后 hour 小时 yyyy-MM-dd HH:mm:ss
     */
    public static String getAfterHourByHour(int hour) {
        Calendar cal = Calendar.getInstance();
        // A negative hour moves back in time, and the day, month or year rolls over as needed.
        cal.add(Calendar.HOUR_OF_DAY, hour);
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(cal.getTime());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String nowToString() {
        return nowToString(DATE_TIME_FORMAT);
    }

    /**
     * 当前时间，按给定格式
     */
    public static String nowToString(String pattern) {
        // An invalid pattern throws IllegalArgumentException from the SimpleDateFormat
        // constructor.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 毫秒数转 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateStringFromMillisecond(long millisecond) {
        // The value is read as milliseconds since the epoch and shown in the default time zone.
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date(millisecond));
    }

    /**
     * 毫秒数转 yyyy-MM-dd
     */
    public static String getDateString2FromMillisecond(long millisecond) {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(millisecond));
    }

    /**
     * 日期转 yyyy-MM-dd
     */
    public static String getDateStringFrom(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    private static Date parse(SimpleDateFormat sdf, String date) {
        try {
            // Parsing is lenient by default, so out-of-range parts such as month 13 roll over
            // instead of failing. Text after a valid date is ignored.
            return sdf.parse(date);
        } catch (ParseException e) {
            // Bad input becomes an unchecked exception that carries the text it was given.
            throw new IllegalArgumentException("日期格式错误: " + date, e);
        }
    }

    private static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }
}
