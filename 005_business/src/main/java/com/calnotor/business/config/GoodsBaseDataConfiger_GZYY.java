/*
 * Supplies the goods-domain Spring beans when localize.type.goods is GZYY; with any other value,
 * or none, the class is skipped. It builds on GoodsDataConfiger. Six factories return the base
 * result unchanged, and onGoodsSaleBS swaps in the GZYY sale logic. Two added beans put GZYY
 * category and goods-model services beside the WSLF ones. Each bean takes its method's name, since
 * no @Bean here sets a name.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.gzyy.CategoryService_GZYY;
import com.calnotor.business.dao.gzyy.SaleGoodsModelService_GZYY;
import com.calnotor.business.dao.gzyy.impl.CategoryServiceImpl_GZYY;
import com.calnotor.business.dao.gzyy.impl.SaleGoodsModelServiceImpl_GZYY;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.dao.wslf.CategoryService_WSLF;
import com.calnotor.business.dao.wslf.GoodsDescService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsImageRefService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsModelService_WSLF;
import com.calnotor.business.dao.wslf.impl.SpecialSaleServiceImpl_WSLF;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.impl.PromotionCenterService;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_GZYY;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述： 维护必须实现或者本地化的商业逻辑类
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.goods", havingValue = "GZYY")
public class GoodsBaseDataConfiger_GZYY extends GoodsDataConfiger {

	/**
	 * 通用促销类
	 */
	@Override
	@Bean
	public PromotionCenterService onPromotionCenterService() {
		// Delegates to GoodsDataConfiger, so GZYY keeps the shared promotion logic as the base
		// class builds it.
		return super.onPromotionCenterService();
	}

	/**
	 * 商品销售
	 */
	@Override
	@Bean
	public GoodsSaleBS onGoodsSaleBS() {
		// This is the only replaced factory here. Code that takes a GoodsSaleBS from this context
		// gets the GZYY sale logic.
		return new GoodsSaleBSImpl_GZYY();
	}

	/**
	 * 商品分类属性服务
	 */
	@Override
	@Bean
	public CategoryPropertyService_WSLF onCategoryPropertyService_WSLF() {
		// Passes the base category-property service through unchanged.
		return super.onCategoryPropertyService_WSLF();
	}

	/**
	 * 品类服务
	 */
	@Override
	@Bean
	public CategoryService_WSLF onCategoryService_WSLF() {
		return super.onCategoryService_WSLF();
	}

	/**
	 * 本地化品类服务
	 */
	@Bean
	public CategoryService_GZYY onCategoryService_GZYY() {
		// This is not an override: the bean exists only under GZYY and sits beside the WSLF
		// category bean rather than replacing it.
		return new CategoryServiceImpl_GZYY();
	}

	/**
	 * 商品描述服务
	 */
	@Override
	@Bean
	public GoodsDescService_WSLF onGoodsDescService_WSLF() {
		return super.onGoodsDescService_WSLF();
	}

	/**
	 * 服务商品图像关联服务
	 */
	@Override
	@Bean
	public SaleGoodsImageRefService_WSLF onSaleGoodsImageRefService_WSLF() {
		return super.onSaleGoodsImageRefService_WSLF();
	}

	/**
	 * 商品模型服务
	 */
	@Override
	@Bean
	public SaleGoodsModelService_WSLF onSaleGoodsModelService_WSLF() {
		return super.onSaleGoodsModelService_WSLF();
	}

	/**
	 * 本地化商品模型服务
	 */
	@Bean
	public SaleGoodsModelService_GZYY onSaleGoodsModelService_GZYY() {
		// This is also an addition, so a WSLF and a GZYY goods-model service are both present when
		// this config is active.
		return new SaleGoodsModelServiceImpl_GZYY();
	}

	/**
	 * 商品特卖服务
	 */
	@Override
	@Bean
	public SpecialSaleServiceImpl_WSLF onSpecialSaleServiceImpl_WSLF() {
		// Declared with the concrete class as its return type, unlike the interface-typed beans
		// above.
		return super.onSpecialSaleServiceImpl_WSLF();
	}
}
