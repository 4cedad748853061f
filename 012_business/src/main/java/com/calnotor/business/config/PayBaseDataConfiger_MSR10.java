/*
 * Extends the WSLF pay configuration for localize.type.pay=MSR10. Spring also processes @Bean
 * methods inherited from the superclass, so the parent's beans are registered here too. On top of
 * those, this class adds two R10 services and replaces the payment sale bean.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.PaySaleBS;
import com.calnotor.business.service.R10CouponSaleBS;
import com.calnotor.business.service.R10PointSaleBS;
import com.calnotor.business.service.impl.R10CouponSaleBSImpl;
import com.calnotor.business.service.impl.R10PointSaleBSImpl;
import com.calnotor.business.service.localize.PaySaleBSImpl_TZCS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "MSR10")
public class PayBaseDataConfiger_MSR10 extends PayBaseDataConfiger_WSLF
{


    /**
     * The R10 coupon and point sale beans are built directly, one instance each per context.
     */
    @Bean
    public R10CouponSaleBS onR10CouponSaleBS()
    {
        return new R10CouponSaleBSImpl();
    }

    @Bean
    public R10PointSaleBS onR10PointSaleBS()
    {
        return new R10PointSaleBSImpl();
    }

    /**
     * 系统配置 支付服务
     *
     * @return 支付实现类
     */
    @Override
	@Bean
    public PaySaleBS onPaySaleBS()
    {
        // Replaces the parent's choice, so under MSR10 an injection point of type PaySaleBS
        // receives PaySaleBSImpl_TZCS.
        return new PaySaleBSImpl_TZCS();
    }

}
