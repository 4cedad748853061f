/*
 * Supplies beans when localize.type.goods is WSLF: the promotion center, GoodsSaleBSImpl_WSLF, the
 * special-sale service, and the _WSLF variants of the category, category-property, description,
 * image-reference and sale-goods DAOs. The base-typed DAO factories of GoodsDataConfiger stay
 * plain methods here, so only the _WSLF variants become beans. GoodsBaseDataConfiger_WFJ extends
 * this class and reuses all of it except the sale service.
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
import com.calnotor.business.service.localize.GoodsSaleBSImpl_WSLF;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.goods",havingValue = "WSLF")
public class GoodsBaseDataConfiger_WSLF extends GoodsDataConfiger{

    @Override
    @Bean
    public PromotionCenterService onPromotionCenterService() {
        return super.onPromotionCenterService();
    }

    /**
     * Builds GoodsSaleBSImpl_WSLF directly instead of calling the parent method, which would
     * return the base GoodsSaleBSImpl.
     */
    @Override
    @Bean
    public GoodsSaleBS onGoodsSaleBS() {
        return new GoodsSaleBSImpl_WSLF();
    }

    @Override
    @Bean
    public CategoryPropertyService_WSLF onCategoryPropertyService_WSLF() {
        return super.onCategoryPropertyService_WSLF();
    }

    @Override
    @Bean
    public CategoryService_WSLF onCategoryService_WSLF() {
        return super.onCategoryService_WSLF();
    }

    @Override
    @Bean
    public GoodsDescService_WSLF onGoodsDescService_WSLF() {
        return super.onGoodsDescService_WSLF();
    }

    @Override
    @Bean
    public SaleGoodsImageRefService_WSLF onSaleGoodsImageRefService_WSLF() {
        return super.onSaleGoodsImageRefService_WSLF();
    }

    @Override
    @Bean
    public SaleGoodsModelService_WSLF onSaleGoodsModelService_WSLF() {
        return super.onSaleGoodsModelService_WSLF();
    }

    /**
     * Declared with the concrete SpecialSaleServiceImpl_WSLF return type, so the bean is typed as
     * that class rather than as an interface.
     */
    @Override
    @Bean
    public SpecialSaleServiceImpl_WSLF onSpecialSaleServiceImpl_WSLF() {
        return super.onSpecialSaleServiceImpl_WSLF();
    }
}
