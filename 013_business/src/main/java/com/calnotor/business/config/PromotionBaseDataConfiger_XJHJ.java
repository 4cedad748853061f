/*
 * Active when localize.type.promotion equals XJHJ. It extends PromotionBaseDataConfiger_WSLF and
 * overrides two of its beans: CalcPopSaleBSImpl_XJHJ becomes the base promotion calculator and
 * ManualDiscount_XJHJ the manual discount service. The other beans are inherited unchanged.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_XJHJ;
import com.calnotor.business.service.localize.ManualDiscount_XJHJ;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "XJHJ")
public class PromotionBaseDataConfiger_XJHJ extends PromotionBaseDataConfiger_WSLF {

    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_XJHJ();
    }

    @Bean
    public ManualDiscountService onManualDiscount () {
        return new ManualDiscount_XJHJ();
    }
}
