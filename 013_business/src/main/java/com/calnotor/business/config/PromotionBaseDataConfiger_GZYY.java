/*
 * Supplies the promotion service beans when the property localize.type.promotion equals GZYY;
 * Spring skips the whole class for any other value. It extends PromotionDataConfiger and swaps in
 * its own base promotion calculator and Mss promotion service. The manual discount, promotion
 * centre and Roc beans are declared again, but each returns whatever the parent's factory method
 * builds.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfMssServiceImpl_WSLF;
import com.calnotor.business.service.cust.PromotionOfRocServiceImpl;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_WSLF;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "GZYY")
public class PromotionBaseDataConfiger_GZYY extends PromotionDataConfiger{

    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_WSLF();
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
        return new PromotionOfMssServiceImpl_WSLF();
    }
    @Bean
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl (){

        return super.onPromotionOfRocServiceImpl ();
    }

}
