/*
 * Supplies the promotion service beans for the SKP localization by overriding the factory methods
 * of PromotionDataConfiger, replacing the base and MSS services with localized classes and taking
 * the rest from the parent's methods.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.ManualDiscount;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfMssServiceImpl_WSLF;
import com.calnotor.business.service.cust.PromotionOfRocServiceImpl;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_SKP;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring loads this configuration only when the property localize.type equals SKP.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "SKP")
public class PromotionBaseDataConfiger_SKP extends PromotionDataConfiger {

    @Bean
    @Override
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_SKP();
    }


    @Bean
    @Override
    public ManualDiscount onManualDiscount() {
        // The cast needs the parent method to return a ManualDiscount, or bean creation fails with
        // a ClassCastException.
        return (ManualDiscount) super.onManualDiscount();
    }

    @Bean
    @Override
    public PromotionCentreService onPromotionCentreService() {
        // The bean is redeclared here, but its instance comes unchanged from the parent method.
        return super.onPromotionCentreService();
    }

    @Bean
    @Override
    public PromotionOfMssService onPromotionOfMssService() {
        // The MSS service uses the WSLF implementation rather than the parent's.
        return new PromotionOfMssServiceImpl_WSLF();
    }

    @Bean
    @Override
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl() {
        // This bean also comes straight from the parent's factory method.
        return super.onPromotionOfRocServiceImpl();
    }

}
