/*
 * Registers the promotion services as Spring beans when localize.type.promotion is BASE, using the
 * default implementations built by PromotionDataConfiger. The parent methods carry no @Bean
 * annotation, so each override here exists to add that annotation and return the parent's
 * instance. Dropping an override leaves that service unregistered in this mode.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfRocServiceImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 基础营销产品扩展具体配置
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "BASE")
public class PromotionBaseDataConfiger extends PromotionDataConfiger {

    /**
     * The parent builds a new PromotionBaseServiceImpl on each call, and the other four overrides
     * follow the same pattern with their own default classes.
     */
    @Override
    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return super.onPromotionBaseService();
    }

    @Override
    @Bean
    public ManualDiscountService onManualDiscount() {
        return super.onManualDiscount();
    }

    @Override
    @Bean
    public PromotionCentreService onPromotionCentreService() {
        return super.onPromotionCentreService();
    }

    @Override
    @Bean
    public PromotionOfMssService onPromotionOfMssService() {
        return super.onPromotionOfMssService();
    }

    @Override
    @Bean
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl() {
        return super.onPromotionOfRocServiceImpl();
    }
}
