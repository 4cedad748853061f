/*
 * Registers the promotion beans used when localize.type.promotion equals MSR10, on top of
 * PromotionDataConfiger. Three beans get MSR10 implementations: the base promotion calculator, the
 * manual discount service and the Mss promotion service. The promotion centre and Roc beans are
 * declared again, but they delegate to the parent's factory methods.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfMssServiceImpl_MSR10;
import com.calnotor.business.service.cust.PromotionOfRocServiceImpl;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_MSR10;
import com.calnotor.business.service.localize.ManualDiscount_MSR10;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "MSR10")
public class PromotionBaseDataConfiger_MSR10 extends PromotionDataConfiger{


    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_MSR10();
    }

    /**
     * The GZYY, ZSCS and ZZBH variants reuse the parent's manual discount bean, but this one
     * builds ManualDiscount_MSR10.
     */
    @Bean
    public ManualDiscountService onManualDiscount () {
        return new ManualDiscount_MSR10();
    }

    @Bean
    public PromotionCentreService onPromotionCentreService () {
        return super.onPromotionCentreService ();
    }

    @Bean
    public PromotionOfMssService onPromotionOfMssService (){
        return new PromotionOfMssServiceImpl_MSR10();
    }

    @Bean
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl (){

        return super.onPromotionOfRocServiceImpl ();
    }
}
