package com.calnotor.business.util;

/**
 * 扩展分库工具: 上传服务按需注入(可缺省)
 */
public class ExtShardingUtil {
}
