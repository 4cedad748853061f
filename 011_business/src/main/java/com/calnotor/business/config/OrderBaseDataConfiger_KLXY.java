/*
 * For localize.type KLXY, this class inherits the WSLF configuration's bean methods and replaces
 * only the sale business service with the KLXY variant. The condition checks localize.type, not
 * localize.type.order.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.localize.OrderSaleBSImpl_KLXY;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "KLXY")
public class OrderBaseDataConfiger_KLXY extends OrderBaseDataConfiger_WSLF {


    @Bean
    @Override
    public OrderSaleBS orderSaleBS() {
        return new OrderSaleBSImpl_KLXY();
    }
}
