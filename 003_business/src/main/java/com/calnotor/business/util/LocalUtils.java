/*
 * Chooses a base directory from the os.name system property: "D:/server" for names starting with
 * Windows, and "./" for Linux, Mac and any other system. Each call logs the detected name.
 */
package com.calnotor.business.util;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类名：LocalUtils
 */
public class LocalUtils {
    private static final Logger log = LoggerFactory.getLogger(LocalUtils.class);

    //根据操作系统获取路径
    public static String getRelativePaths() {
        String relativePaths="./";//Linux
        String osName = System.getProperty("os.name");
        if(Pattern.matches("Linux.*", osName)){
            log.info("Linux(安卓)设备");
            relativePaths="./";
        }else if(Pattern.matches("Windows.*", osName)){
            log.info("win设备");
            relativePaths="D:/server";//win
        }else if(Pattern.matches("Mac.*", osName)){
            log.info("其他设备:{}",osName);
        }
        log.info(osName);
        return relativePaths;
    }


}
