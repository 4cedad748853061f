/*
 * Holds the service name and the online and offline version strings as mutable static fields.
 */
package com.calnotor.business.version;

public class InitServerVerison {
    public static String serverName = "Initialize";
    public static String onlineServerVersion = "1.0.1.20240521";        //线上版本
    public static String offLineServerVersion = "1.0.1.20240517";       //断网版本
}
