/*
 * Provides the promotion beans when localize.type.promotion equals ZSCS, extending
 * PromotionDataConfiger. The base promotion calculator and the Mss promotion service are ZSCS
 * implementations. The manual discount, promotion centre and Roc beans are declared again with
 * @Bean, but they only return what the parent's factory methods build. To give this variant its
 * own object, replace the super call in the matching method.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfMssServiceImpl_ZSCS;
import com.calnotor.business.service.cust.PromotionOfRocServiceImpl;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_ZSCS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "ZSCS")
public class PromotionBaseDataConfiger_ZSCS extends PromotionDataConfiger{


    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_ZSCS();
    }

    @Bean
    public ManualDiscountService onManualDiscount () {
        return super.onManualDiscount();
    }

    @Bean
    public PromotionCentreService onPromotionCentreService () {
        return super.onPromotionCentreService ();
    }

    @Bean
    public PromotionOfMssService onPromotionOfMssService (){
        return new PromotionOfMssServiceImpl_ZSCS();
    }

    @Bean
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl (){

        return super.onPromotionOfRocServiceImpl ();
    }
}
