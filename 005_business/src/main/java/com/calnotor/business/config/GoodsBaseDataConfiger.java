/*
 * Supplies the goods DAO and sale-service beans when localize.type.goods is BASE.
 * GoodsDataConfiger carries no @Bean annotations, so each override here only calls the parent
 * factory method in order to attach @Bean and get the returned object registered. Methods not
 * overridden here, such as the _WSLF factories and onBrandinfoService, are not registered by this
 * class.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.CategoryPropertyService;
import com.calnotor.business.dao.CategoryService;
import com.calnotor.business.dao.GoodsDescService;
import com.calnotor.business.dao.SaleGoodsImageRefService;
import com.calnotor.business.dao.SaleGoodsModelService;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.impl.GoodsSaleBSImpl;
import com.calnotor.business.service.impl.PromotionCenterService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 商品相关的默认配置类
 * 1. 维护了基础商品接口及他的实现类
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.goods", havingValue = "BASE")
public class GoodsBaseDataConfiger extends GoodsDataConfiger{

    @Override
    @Bean
    public CategoryPropertyService onCategoryPropertyService() {
        return super.onCategoryPropertyService();
    }

    @Override
    @Bean
    public CategoryService onCategoryService() {
        return super.onCategoryService();
    }

    @Override
    @Bean
    public GoodsDescService onGoodsDescService() {
        return super.onGoodsDescService();
    }

    @Override
    @Bean
    public PromotionCenterService onPromotionCenterService() {
        return super.onPromotionCenterService();
    }

    @Override
    @Bean
    public SaleGoodsImageRefService onSaleGoodsImageRefService() {
        return super.onSaleGoodsImageRefService();
    }

    @Override
    @Bean
    public SaleGoodsModelService onSaleGoodsModelService() {
        return super.onSaleGoodsModelService();
    }

    /**
     * Builds GoodsSaleBSImpl directly, the same class the parent method returns; the WSLF and WFJ
     * configurations supply other GoodsSaleBS classes under their own property values.
     */
    @Override
    @Bean
    public GoodsSaleBS onGoodsSaleBS() {
        return new GoodsSaleBSImpl();
    }


}
