package com.calnotor.business.javaPos.struct.orderCentre;

/**
 * @desc: 直接返回环境
 */
public class OrderResponseType {

    /**
     * 云端
     */
    public static final String CLOUD = "cloud";
    /**
     * 测试
     */
    public static final String SIT = "sit";
    /**
     * 本地
     */
    public static final String LOCAL = "local";

}
