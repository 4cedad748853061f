/*
 * Supplies the goods-domain beans when localize.type.goods is ZSCS. Like the GZYY setup, it
 * extends GoodsDataConfiger directly instead of the WSLF config. Six factories return the base
 * result untouched, and only onGoodsSaleBS is replaced, with the ZSCS sale logic. Unlike GZYY and
 * ZZBH, it adds no extra beans.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.dao.wslf.CategoryService_WSLF;
import com.calnotor.business.dao.wslf.GoodsDescService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsImageRefService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsModelService_WSLF;
import com.calnotor.business.dao.wslf.impl.SpecialSaleServiceImpl_WSLF;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.impl.PromotionCenterService;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_ZSCS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述： 维护必须实现或者本地化的商业逻辑类
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.goods", havingValue = "ZSCS")
public class GoodsBaseDataConfiger_ZSCS extends GoodsDataConfiger {

    /**
     * 通用促销类
     */
    @Override
    @Bean
    public PromotionCenterService onPromotionCenterService() {
        // Uses the base promotion logic unchanged.
        return super.onPromotionCenterService();
    }
    
	/**
     * 商品销售
     */
    @Override
    @Bean
    public GoodsSaleBS onGoodsSaleBS() {
        // This is the one real difference from the base class: every caller that takes a
        // GoodsSaleBS from this context gets the ZSCS implementation.
        return new GoodsSaleBSImpl_ZSCS();
    }
    
	/**
     * 商品分类属性服务
     */
    @Override
    @Bean
    public CategoryPropertyService_WSLF onCategoryPropertyService_WSLF() {
        // Reuses the base category-property service; nothing here changes it.
        return super.onCategoryPropertyService_WSLF();
    }
    
	/**
     * 品类服务
     */
    @Override
    @Bean
    public CategoryService_WSLF onCategoryService_WSLF() {
        // Keeps the WSLF category service. There is no ZSCS-specific category bean, unlike under
        // GZYY.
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
        // Passes the base image-reference service through as is.
        return super.onSaleGoodsImageRefService_WSLF();
    }
    
	/**
     * 商品模型服务
     */
    @Override
    @Bean
    public SaleGoodsModelService_WSLF onSaleGoodsModelService_WSLF() {
        // Keeps the WSLF goods-model service without a localized counterpart.
        return super.onSaleGoodsModelService_WSLF();
    }
    
	/**
     * 商品特卖服务
     */
    @Override
    @Bean
    public SpecialSaleServiceImpl_WSLF onSpecialSaleServiceImpl_WSLF() {
        // Returns the concrete WSLF special-sale class, not an interface, just as the base factory
        // declares.
        return super.onSpecialSaleServiceImpl_WSLF();
    }
}
