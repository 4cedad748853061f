package com.calnotor.business.version;

/**
 * Static version strings use the format x.x.x.yyyyMMdd; online and offline builds are tracked
 * separately.
 */
public class FuncServerVersion {

    /**
     * PoS 服务器名
     */
    public static String serverName = "Function";
    /**
     * PoS 在线版本号： x.x.x.yyyyMMdd
     */
    public static String onlineServerVersion = "1.0.1.20230215";
    /**
     * PoS 离线版本号：x.x.x.yyyyMMdd
     */
    public static String offLineServerVersion = "1.0.1.20240521";
}
