/*
 * Activated when localize.type.order is MSR10_2. It inherits the WSLF configuration's beans and
 * replaces only the sale business service, using OrderSaleBSImpl_MSR10.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.localize.OrderSaleBSImpl_MSR10;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "MSR10_2")
public class OrderBaseDataConfiger_MSR10_2 extends OrderBaseDataConfiger_WSLF {

    @Override
    @Bean
    public OrderSaleBS orderSaleBS() {
        return new OrderSaleBSImpl_MSR10();
    }
}
