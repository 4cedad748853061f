/*
 * Holds cache key prefixes. Each ends in a colon, so an identifier appended to one forms the full
 * key.
 */
package com.calnotor.business.constant;

public class RedisKey {
	/**
	 * 业务基础redis缓存
	 */
	public static String CACHEID = "business:initialize:cacheid:";
	public static String OPERID = "business:initialize:operid:";
	/**
	 * 卡查询结果缓存：后接流水号与卡号
	 */
	public static String CARDNO = "business:pay:cardno:";

}
