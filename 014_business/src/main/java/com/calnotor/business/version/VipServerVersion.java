package com.calnotor.business.version;

/**
 * @Describle: 记录服务器版本信息
 */
public class VipServerVersion {

    //服务器名称
    public static String serverName = "Vip";

    //线上服务器版本号
    public static String onlineServerVersion = "1.0.1.20220829";

    //离线服务器版本号
    public static String offLineServerVersion = "1.0.0.20220829";

}
