package com.calnotor.business.version;

/**
 * 营销服务版本信息，格式 x.x.x.yyyyMMdd；在线、离线版本分开记录。
 */
public class PromotionServerVersion {

    /**
     * PoS 服务器名
     */
    public static String serverName = "Promotion";
    /**
     * PoS 在线版本号： x.x.x.yyyyMMdd
     */
    public static String onlineServerVersion = "1.0.1" + "." + "20230215";
    /**
     * PoS 离线版本号：x.x.x.yyyyMMdd
     */
    public static String offLineServerVersion = "1.0.0" + "." + "20230215";
}
