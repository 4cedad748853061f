/*
 * Holds the Order server's name and separate online and offline version strings, each built by
 * concatenation.
 */
package com.calnotor.business.version;

public class OrderServerVersion {
    public static String serverName = "Order";
    public static String onlineServerVersion = "1.0.1" + "." + "20230215";
    public static String offLineServerVersion = "1.0.0" + "." + "20230215";
}
