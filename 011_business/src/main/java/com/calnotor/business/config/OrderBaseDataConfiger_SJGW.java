/*
 * Activated when localize.type.order is SJGW. It inherits the WSLF configuration and replaces
 * three services with SJGW implementations: sale, order check and statistics. Every other
 * inherited bean stays as the parent defines it.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.impl.sjgw.OrderStatisticsServiceImpl_SJGW;
import com.calnotor.business.service.localize.OrderCheckServiceImpl_SJGW;
import com.calnotor.business.service.localize.OrderSaleBSImpl_SJGW;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "SJGW")
public class OrderBaseDataConfiger_SJGW extends OrderBaseDataConfiger_WSLF {

    @Bean
    @Override
    public OrderSaleBS orderSaleBS() {
       return new OrderSaleBSImpl_SJGW();
    }

    /**
     * The SJGW check service comes from the localize package and the SJGW statistics service from
     * impl.sjgw, so the overrides here draw on two packages.
     */
    @Bean
    @Override
    public OrderCheckService onOrderCheckService() {
        return new OrderCheckServiceImpl_SJGW();
    }

    @Bean
    @Override
    public OrderStatisticsService onOrderStatisticsService() {
        return new OrderStatisticsServiceImpl_SJGW();
    }
}
