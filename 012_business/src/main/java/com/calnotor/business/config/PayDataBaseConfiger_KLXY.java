/*
 * Spring configuration active only when localize.type equals KLXY. It inherits the bean set of
 * PayBaseDataConfiger_WSLF, replaces the points sale service with the KLXY implementation under
 * the same bean name, and adds separate Mb card and coupon sale services.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.MbCouponSaleBS;
import com.calnotor.business.service.MbMzkSaleBS;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.service.impl.MbCouponSaleBSImpl;
import com.calnotor.business.service.impl.MbMzkSaleBSImpl;
import com.calnotor.business.service.localize.PointSaleBSImpl_KLXY;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "KLXY")
public class PayDataBaseConfiger_KLXY extends PayBaseDataConfiger_WSLF {

    @Bean
    @Override
    public PointSaleBS onPointSaleBS() {
        return new PointSaleBSImpl_KLXY();
    }

    /**
     * Added beans with no inherited counterpart, both built directly with new.
     */
    @Bean
    public MbMzkSaleBS onMbMzkSaleBS() {
        return new MbMzkSaleBSImpl();
    }

    @Bean
    public MbCouponSaleBS onMbCouponSaleBS() {
        return new MbCouponSaleBSImpl();
    }
}
