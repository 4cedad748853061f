/*
 * Registers the promotion service beans when localize.type.promotion is WSLF. It swaps in
 * localized implementations for the base promotion service and the MSS service, and keeps the
 * parent's defaults for the other three. This class and the BASE configuration require different
 * values of the same property, so at most one of them is active and their same-named beans never
 * clash.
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
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "WSLF")
public class PromotionBaseDataConfiger_WSLF extends PromotionDataConfiger {

    @Override
    @Bean
    public PromotionBaseService onPromotionBaseService() {
        // Replaces the default PromotionBaseServiceImpl while still exposing the
        // PromotionBaseService type, so injection points need no change.
        return new CalcPopSaleBSImpl_WSLF();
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
        // Replaces the default PromotionOfMssServiceImpl in this mode.
        return new PromotionOfMssServiceImpl_WSLF();
    }

    @Override
    @Bean
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl() {
        return super.onPromotionOfRocServiceImpl();
    }
}
