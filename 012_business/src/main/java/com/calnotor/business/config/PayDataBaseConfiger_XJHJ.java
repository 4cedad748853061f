/*
 * Spring configuration active only when localize.type equals XJHJ. On top of the
 * PayBaseDataConfiger_WSLF beans it adds a BestPay sale service, and it replaces the coupon
 * centre, coupon sale and payment sale services with XJHJ implementations built directly here.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.BestPaySaleBS;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.CouponSaleBS;
import com.calnotor.business.service.PaySaleBS;
import com.calnotor.business.service.impl.BestPaySaleBSImpl;
import com.calnotor.business.service.impl.xjhj.CouponCentreService_XJHJ;
import com.calnotor.business.service.impl.xjhj.CouponSaleBSImpl_XJHJ;
import com.calnotor.business.service.localize.PaySaleBSImpl_XJHJ;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "XJHJ")
public class PayDataBaseConfiger_XJHJ extends PayBaseDataConfiger_WSLF {

    @Bean
    public BestPaySaleBS onBestPaySaleBS() {
        return new BestPaySaleBSImpl();
    }

    /**
     * Each override keeps the inherited bean name, so the XJHJ object replaces the parent's bean
     * of that name rather than sitting beside it.
     */
    @Bean
    @Override
    public CouponCentreService onCouponCentreService() {
        return new CouponCentreService_XJHJ();
    }

    @Bean
    @Override
    public CouponSaleBS onCouponSaleBS() {
        return new CouponSaleBSImpl_XJHJ();
    }

    @Bean
    @Override
    public PaySaleBS onPaySaleBS() {
        return new PaySaleBSImpl_XJHJ();
    }
}
