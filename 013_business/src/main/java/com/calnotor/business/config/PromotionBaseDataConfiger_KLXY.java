/*
 * Active only when the property localize.type, not localize.type.promotion, equals KLXY. It
 * inherits the beans of PromotionBaseDataConfiger_WSLF and replaces only the base promotion
 * calculator, with CalcPopSaleBSImpl_KLXY.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_KLXY;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "KLXY")
public class PromotionBaseDataConfiger_KLXY extends PromotionBaseDataConfiger_WSLF {

    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_KLXY();
    }
}
