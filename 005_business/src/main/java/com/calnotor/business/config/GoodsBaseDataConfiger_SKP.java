/*
 * Registers the goods-data beans for the SKP localization, and only when the localize.type
 * property equals SKP. Most bean methods override GoodsDataConfiger methods and return what the
 * parent method builds, so those beans keep the parent's construction. Two methods differ.
 * onGoodsSaleBS swaps in GoodsSaleBSImpl_SKP. onSaleGoodsModelService_SKP adds a bean that the
 * parent does not declare.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.BrandinfoService;
import com.calnotor.business.dao.skp.SaleGoodsModelService_SKP;
import com.calnotor.business.dao.skp.impl.SaleGoodsModelServiceImpl_SKP;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.dao.wslf.CategoryService_WSLF;
import com.calnotor.business.dao.wslf.GoodsDescService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsImageRefService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsModelService_WSLF;
import com.calnotor.business.dao.wslf.impl.SpecialSaleServiceImpl_WSLF;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.impl.PromotionCenterService;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_SKP;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * With havingValue set, the condition matches only the exact value SKP. Any other value, or a
 * missing localize.type property, keeps every bean below from being registered.
 */
@Configuration
@ConditionalOnProperty(name = {"localize.type"},havingValue = "SKP")
public class GoodsBaseDataConfiger_SKP extends  GoodsDataConfiger
{
   // Re-declared as a bean here, but the object is whatever the parent method builds.
   @Bean
   @Override
   public PromotionCenterService onPromotionCenterService()
   {
       return super.onPromotionCenterService();
   }
   // Built with new instead of delegating to super, so the GoodsSaleBS bean is the SKP variant.
   // Because it is a @Bean return value, Spring still processes its @Autowired fields after
   // construction.
   @Bean
   @Override
   public GoodsSaleBS onGoodsSaleBS()
   {
      return  new GoodsSaleBSImpl_SKP();
   }


    // This override and the delegating ones below it only add @Bean and pass on the parent's
    // result.
    @Bean
    @Override
    public CategoryPropertyService_WSLF onCategoryPropertyService_WSLF() {
        return  super.onCategoryPropertyService_WSLF();
    }
    @Bean
    @Override
    public CategoryService_WSLF onCategoryService_WSLF() {
        return super.onCategoryService_WSLF();
    }
    @Bean
    @Override
    public GoodsDescService_WSLF onGoodsDescService_WSLF() {
        return super.onGoodsDescService_WSLF();
    }
    @Bean
    @Override
    public SaleGoodsImageRefService_WSLF onSaleGoodsImageRefService_WSLF() {
        return super.onSaleGoodsImageRefService_WSLF();
    }
    @Bean
    @Override
    public SaleGoodsModelService_WSLF onSaleGoodsModelService_WSLF() {
        return  super.onSaleGoodsModelService_WSLF();
    }
    // This method overrides nothing. The new instance gets its @Autowired SaleGoodsModel_SKPMapper
    // and DbTools from Spring once it is returned as a bean.
    @Bean
    public SaleGoodsModelService_SKP onSaleGoodsModelService_SKP()
    {
           return  new SaleGoodsModelServiceImpl_SKP();
    }
    @Bean
    @Override
    public SpecialSaleServiceImpl_WSLF onSpecialSaleServiceImpl_WSLF() {
        return  super.onSpecialSaleServiceImpl_WSLF();
    }

    @Bean
    @Override
    public BrandinfoService onBrandinfoService() {
      return  super.onBrandinfoService();
    }
}
