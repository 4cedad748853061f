/*
 * Moves times between two zones given as one string "serverZone,requestZone". It does this by
 * formatting in one zone as "yyyy-MM-dd HH:mm:ss" and reading the text back in the other. When
 * localcache is true or the zone string is blank, the input is returned unchanged. On any failure
 * the error is logged, and the Date and String versions return the input while
 * ConvertTimeByTimeZone1 returns "". The ZoneId.of calls check both ids up front, so an unknown id
 * throws and takes the fallback rather than letting TimeZone.getTimeZone silently use GMT.
 */
package com.calnotor.business.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TimeZoneUtil {

    private static final Logger log = Logger.getLogger(TimeZoneUtil.class) ;

    /**
     * 转化时区时间
     * @param date //待转化时间
     * @param timeZone //接入到的服务器时区
     * @return
     */
    public static Date ConvertTimeByTimeZone(Date date,String timeZone){
        // Equivalent to passing localcache as false.
        return ConvertTimeByTimeZone(date,timeZone,false);
    }

    /**
     * 转化时区时间
     * @param date //待转化时间
     * @param timeZone //接入到的服务器时区
     * @return
     */
    public static Date ConvertTimeByTimeZone(Date date,String timeZone, Boolean localcache){

        // The null check keeps a null Boolean from being unboxed and throwing.
        if(null != localcache && localcache){
            return date;
        }

        if(StringUtils.isBlank(timeZone)){
            return date;
        }

        try {
            // A string without a comma has one element, so split[1] throws and the original date
            // is returned.
            String[] split = timeZone.split(",");
            //服务器时区
            ZoneId serverZone = ZoneId.of(split[0]);
            //待转化的时区
            ZoneId requestZone = ZoneId.of(split[1]);

            //服务器时区格式化
            DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz = TimeZone.getTimeZone(split[0]);
            srcDf.setTimeZone(tz);

            //接入时区格式化
            DateFormat targetDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz2 = TimeZone.getTimeZone(split[1]);
            targetDf.setTimeZone(tz2);

            // Example with "Asia/Shanghai,UTC": an instant at 12:00 UTC is written as 20:00:00 in
            // Shanghai and read back as 20:00 UTC, so the result is eight hours later.
            // Milliseconds are lost by the pattern.
            String terminalTime = srcDf.format(date);
            log.info("款机时间:" + terminalTime);
            //接入到的服务器时区
            return targetDf.parse(srcDf.format(date));

        } catch (Exception e) {
            e.printStackTrace();
            log.error("时区转换失败，采用原时间");
        }
        return date;
    }


    /**
     * 时区转化
     * @param date
     * @param timeZone
     * @param localcache
     * @return
     */
    public static String ConvertTimeByTimeZone(String date, String timeZone, Boolean localcache){
        // localcache is unboxed outside the try, so a null value throws NullPointerException to
        // the caller.
        if(localcache){
            return date;
        }

        if(StringUtils.isBlank(timeZone)){
            return date;
        }

        try {
            String[] split = timeZone.split(",");
            //服务器时区
            ZoneId serverZone = ZoneId.of(split[0]);
            //待转化的时区
            ZoneId requestZone = ZoneId.of(split[1]);

            //服务器时区格式化
            DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz = TimeZone.getTimeZone(split[0]);
            srcDf.setTimeZone(tz);

            //接入时区格式化
            DateFormat targetDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz2 = TimeZone.getTimeZone(split[1]);
            targetDf.setTimeZone(tz2);


            //服务器时间
            Date serverTime = targetDf.parse(date);
            // These trace lines go to standard output, not to the logger.
            System.out.println("服务器时间:" + targetDf.format(serverTime));
            //接入到的服务器
            System.out.println("转换后的时区时间:" + srcDf.format(serverTime));

            return srcDf.format(serverTime);

        } catch (Exception e) {
            e.printStackTrace();
            log.error("时区转换失败，采用原时间");
        }
        return date;
    }


    /**
     * Returns the date as text in the server zone only. The second id is only checked by
     * ZoneId.of, yet an invalid one still leads to "". With no zone string, the JVM default zone
     * is used.
     */
    public static String ConvertTimeByTimeZone1(Date date,String timeZone, Boolean localcache){

        try {
            DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if(localcache){
                return srcDf.format(date);
            }

            if(StringUtils.isBlank(timeZone)){
                return srcDf.format(date);
            }
            String[] split = timeZone.split(",");
            //服务器时区
            ZoneId serverZone = ZoneId.of(split[0]);
            //待转化的时区
            ZoneId requestZone = ZoneId.of(split[1]);
            //服务器时区格式化
            TimeZone tz = TimeZone.getTimeZone(split[0]);
            srcDf.setTimeZone(tz);
            //待转化的时区时间
            String terminalTime = srcDf.format(date);
            log.info("款机时间:" + terminalTime);
            return terminalTime;

        } catch (Exception e) {
            e.printStackTrace();
            log.error("时区转换失败，采用原时间");
        }
        // A null date or null localcache also ends here, since those exceptions are thrown inside
        // the try.
        return "";
    }


}
