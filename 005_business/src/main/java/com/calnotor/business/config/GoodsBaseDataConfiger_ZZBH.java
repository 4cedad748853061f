/*
 * Supplies the goods-domain beans when localize.type.goods is ZZBH. It extends GoodsDataConfiger
 * directly. Six factories return the base result unchanged, onGoodsSaleBS supplies the ZZBH sale
 * logic, and one added bean gives a ZZBH goods-model service. That added bean is registered
 * alongside the WSLF goods-model bean rather than in its place.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.dao.wslf.CategoryService_WSLF;
import com.calnotor.business.dao.wslf.GoodsDescService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsImageRefService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsModelService_WSLF;
import com.calnotor.business.dao.wslf.impl.SpecialSaleServiceImpl_WSLF;
import com.calnotor.business.dao.zzbh.SaleGoodsModelService_ZZBH;
import com.calnotor.business.dao.zzbh.impl.SaleGoodsModelServiceImpl_ZZBH;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.impl.PromotionCenterService;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_ZZBH;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述：商品配置类
 */
@Configuration
@ConditionalOnProperty(name="localize.type.goods", havingValue="ZZBH")
public class GoodsBaseDataConfiger_ZZBH extends GoodsDataConfiger{

    /**
	 * 通用促销类
	 */
    @Override
    @Bean
	public PromotionCenterService onPromotionCenterService() {
		// Delegates to the base class, so ZZBH shares the common promotion logic.
		return super.onPromotionCenterService();
	}

    @Bean
	@Override
	public GoodsSaleBS onGoodsSaleBS() {
		// Replaces the base sale logic; callers that take a GoodsSaleBS from this context get the
		// ZZBH implementation.
		return new GoodsSaleBSImpl_ZZBH();
	}

    /**
	 * 商品分类属性服务
	 */
    @Override
    @Bean
	public CategoryPropertyService_WSLF onCategoryPropertyService_WSLF() {
		// Returns the base category-property service untouched.
		return super.onCategoryPropertyService_WSLF();
	}

    /**
	 * 品类服务
	 */
    @Override
    @Bean
	public CategoryService_WSLF onCategoryService_WSLF() {
		// Keeps the WSLF category service; no ZZBH category bean is declared.
		return super.onCategoryService_WSLF();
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
		// This WSLF model bean stays in place even though a ZZBH model service is added below.
		return super.onSaleGoodsModelService_WSLF();
	}

    /**
	 * 商品特卖服务
	 */
    @Override
    @Bean
	public SpecialSaleServiceImpl_WSLF onSpecialSaleServiceImpl_WSLF() {
		// Declared with the concrete WSLF class as its return type, matching the base factory.
		return super.onSpecialSaleServiceImpl_WSLF();
	}
    
    @Bean
	public SaleGoodsModelService_ZZBH onSaleGoodsModelService_ZZBH() {
		// Not an override: this bean exists only under ZZBH, beside the inherited WSLF goods-model
		// service.
		return new SaleGoodsModelServiceImpl_ZZBH();
	}
}
