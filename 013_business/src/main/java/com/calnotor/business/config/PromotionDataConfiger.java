/*
 * Supplies the default instance for each promotion service through overridable factory methods,
 * and each call constructs a fresh object. The class has no @Configuration or @Bean annotations,
 * so nothing here is registered directly. An active subclass overrides each method, adds @Bean,
 * and returns either the parent's object or a project-specific one.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.ManualDiscount;
import com.calnotor.business.service.cust.PromotionBaseServiceImpl;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfMssServiceImpl;
import com.calnotor.business.service.cust.PromotionOfRocServiceImpl;

/**
 * 营销基础数据统一配置基类，需要定制处理时由项目扩展类覆盖
 */
public class PromotionDataConfiger {

    public PromotionBaseService onPromotionBaseService(){
        return new PromotionBaseServiceImpl();
    }

    public ManualDiscountService onManualDiscount(){
        return new ManualDiscount();
    }

    public PromotionCentreService onPromotionCentreService(){
        return new PromotionCentreService();
    }

    public PromotionOfMssService onPromotionOfMssService(){
        return new PromotionOfMssServiceImpl();
    }

    /**
     * Returns a concrete class rather than an interface, so an override must return this class or
     * a subclass of it.
     */
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl(){
        return new PromotionOfRocServiceImpl();
    }


}
