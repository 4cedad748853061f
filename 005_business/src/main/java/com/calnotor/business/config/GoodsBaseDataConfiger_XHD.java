/*
 * Active only when localize.type.goods is XHD. It inherits the GoodsBaseDataConfiger_WSLF beans,
 * swaps in the XHD sale logic and adds one DAO of its own.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.xhd.GoodsForGroupDao;
import com.calnotor.business.dao.xhd.impl.GoodsForGroupDaoImpl;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述：商品基础数据Configer
 */
@Configuration
@ConditionalOnProperty(name="localize.type.goods", havingValue="XHD")
public class GoodsBaseDataConfiger_XHD extends GoodsBaseDataConfiger_WSLF{

	/**
	 * This override replaces the inherited sale bean under the same name.
	 */
	@Bean
	@Override
	public GoodsSaleBS onGoodsSaleBS() {
		return new GoodsSaleBSImpl_XHD();
	}


	/**
	 * Added only under XHD; no other config in this set declares a GoodsForGroupDao.
	 */
	@Bean
	public GoodsForGroupDao onGoodsForGroupDao() {
		return new GoodsForGroupDaoImpl();
	}
}
