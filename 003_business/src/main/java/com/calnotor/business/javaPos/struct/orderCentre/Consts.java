package com.calnotor.business.javaPos.struct.orderCentre;

/**
 * 常量设置
 */
public class Consts {

    /**
     * 默认语言
     */
    public static final String DEFAULT_LANG = "CN";

    /**
     * 最大分页大小
     */
    public static final Integer MAX_PAGESIZE = 99999;

    /**
     * RF Prefix
     */
    public static final String RF_PREFIX = "RF";

}
