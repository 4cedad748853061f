/*
 * Collects factory methods for the goods DAOs and sale services, each building a new instance on
 * every call. The class has no Spring annotations. The profile configurations override selected
 * methods with @Bean, and only those results become beans, which is also when Spring fills the
 * @Autowired fields of the returned objects. Called directly, outside a @Bean method, a factory
 * returns an object whose @Autowired fields stay unset.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.BrandinfoService;
import com.calnotor.business.dao.CategoryPropertyService;
import com.calnotor.business.dao.CategoryService;
import com.calnotor.business.dao.GoodsDescService;
import com.calnotor.business.dao.SaleGoodsImageRefService;
import com.calnotor.business.dao.SaleGoodsModelService;
import com.calnotor.business.dao.impl.BrandinfoServiceImpl;
import com.calnotor.business.dao.impl.CategoryPropertyServiceImpl;
import com.calnotor.business.dao.impl.CategoryServiceImpl;
import com.calnotor.business.dao.impl.GoodsDescServiceImpl;
import com.calnotor.business.dao.impl.SaleGoodsImageRefServiceImpl;
import com.calnotor.business.dao.impl.SaleGoodsModelServiceImpl;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.dao.wslf.CategoryService_WSLF;
import com.calnotor.business.dao.wslf.GoodsDescService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsImageRefService_WSLF;
import com.calnotor.business.dao.wslf.SaleGoodsModelService_WSLF;
import com.calnotor.business.dao.wslf.impl.CategoryPropertyServiceImpl_WSLF;
import com.calnotor.business.dao.wslf.impl.CategoryServiceImpl_WSLF;
import com.calnotor.business.dao.wslf.impl.GoodsDescServiceImpl_WSLF;
import com.calnotor.business.dao.wslf.impl.SaleGoodsImageRefServiceImpl_WSLF;
import com.calnotor.business.dao.wslf.impl.SaleGoodsModelServiceImpl_WSLF;
import com.calnotor.business.dao.wslf.impl.SpecialSaleServiceImpl_WSLF;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.impl.GoodsSaleBSImpl;
import com.calnotor.business.service.impl.PromotionCenterService;

/**
 * 商品相关基础数据配置类
 */
public class GoodsDataConfiger {
    /**
     * Base group: GoodsBaseDataConfiger exposes all seven methods from here to onGoodsSaleBS as
     * beans, while the WSLF configuration exposes only onPromotionCenterService from this group
     * and builds its own GoodsSaleBS.
     */
    public CategoryPropertyService onCategoryPropertyService() {
        return new CategoryPropertyServiceImpl();
    }

    public CategoryService onCategoryService() {
        return new CategoryServiceImpl();
    }

    public GoodsDescService onGoodsDescService() {
        return new GoodsDescServiceImpl();
    }

    public PromotionCenterService onPromotionCenterService() {
        return new PromotionCenterService();
    }

    public SaleGoodsImageRefService onSaleGoodsImageRefService() {
        return new SaleGoodsImageRefServiceImpl();
    }

    public SaleGoodsModelService onSaleGoodsModelService() {
        return new SaleGoodsModelServiceImpl();
    }

    /**
     * GoodsBaseDataConfiger and the WSLF and WFJ configurations each override this method.
     */
    public GoodsSaleBS onGoodsSaleBS() {
        return new GoodsSaleBSImpl();
    }


    /**
     * _WSLF group, registered by the WSLF configuration and, through inheritance, by the WFJ one.
     */
    public CategoryPropertyService_WSLF onCategoryPropertyService_WSLF(){
        return new CategoryPropertyServiceImpl_WSLF();
    }


    public CategoryService_WSLF onCategoryService_WSLF(){
        return new CategoryServiceImpl_WSLF();
    }


    public GoodsDescService_WSLF onGoodsDescService_WSLF(){
        return new GoodsDescServiceImpl_WSLF();
    }


    public SaleGoodsImageRefService_WSLF onSaleGoodsImageRefService_WSLF(){
        return new SaleGoodsImageRefServiceImpl_WSLF();
    }


    public SaleGoodsModelService_WSLF onSaleGoodsModelService_WSLF(){
        return new SaleGoodsModelServiceImpl_WSLF();
    }


    /**
     * Returns the implementation class itself rather than an interface, unlike the other
     * factories.
     */
    public SpecialSaleServiceImpl_WSLF onSpecialSaleServiceImpl_WSLF(){
        return new SpecialSaleServiceImpl_WSLF();
    }

    public BrandinfoService onBrandinfoService() {
        return new BrandinfoServiceImpl();
    }

}
