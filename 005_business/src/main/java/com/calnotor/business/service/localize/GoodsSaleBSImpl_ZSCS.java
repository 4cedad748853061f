/*
 * Extends the WSLF goods-sale service without overriding any behaviour, adding only a logger and a
 * service name.
 */
package com.calnotor.business.service.localize;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地化定制服务方法
 */
public class GoodsSaleBSImpl_ZSCS extends GoodsSaleBSImpl_WSLF {

	private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl_ZSCS.class);

	private static String GETGROUPINFO = "som.cgroupsale.getGroupInfo";
	
}
