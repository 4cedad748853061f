/*
 * Active when localize.type.promotion equals SJGW. It inherits the beans of
 * PromotionBaseDataConfiger_WSLF and overrides only the base promotion calculator, which it
 * replaces with CalcPopSaleBSImpl_SJGW.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_SJGW;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "SJGW")
public class PromotionBaseDataConfiger_SJGW extends PromotionBaseDataConfiger_WSLF {

    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_SJGW();
    }
}
