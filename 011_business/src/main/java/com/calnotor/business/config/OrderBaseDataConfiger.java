/*
 * Registers the order-module beans for the BASE localize type. Every method but one overrides a
 * method of OrderDataConfiger and returns the parent's result, so construction stays in the parent
 * while the @Bean annotation here puts the result into the context under the method's name.
 * Services and the SaleOrders* data services are wired this way, plus the wslf
 * OrdersPayModelService. The SKP HD sale service is the only bean constructed directly in this
 * class.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.SaleOrdersDetailModelService;
import com.calnotor.business.dao.SaleOrdersDetailPopModelService;
import com.calnotor.business.dao.SaleOrdersExtModelService;
import com.calnotor.business.dao.SaleOrdersGainDetailModelService;
import com.calnotor.business.dao.SaleOrdersGainModelService;
import com.calnotor.business.dao.SaleOrdersMemberModelService;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.dao.SaleOrdersPayModelService;
import com.calnotor.business.dao.SaleOrdersPrintLogInfoModelService;
import com.calnotor.business.dao.SaleOrdersUploadInfoModelService;
import com.calnotor.business.dao.SaleOrdersUseCouponModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.service.impl.SkpHdSaleBSImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The whole class is skipped unless localize.type.order is exactly BASE, so none of these beans
 * are registered from here for any other type.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "BASE")
public class OrderBaseDataConfiger extends OrderDataConfiger {

    /**
     * Keeping the parent's method name keeps the bean name, so the other order configurations that
     * override the same method register a bean of the same name and type.
     */
    @Bean
    @Override
    public OrderPosOuterService onOrderPosOuterService() {
        return super.onOrderPosOuterService();
    }

    @Bean
    @Override
    public SyncTradeService syncTradeService() {
        return super.syncTradeService();
    }

    @Bean
    @Override
    public OrderPosUploadService onOrderPosUploadService() {
        return super.onOrderPosUploadService();
    }

    @Bean
    @Override
    public OrderPosCommonService onOrderPosCommonService() {
        return super.onOrderPosCommonService();
    }

    @Bean
    @Override
    public OrderStatisticsService onOrderStatisticsService() {
        return super.onOrderStatisticsService();
    }

    @Bean
    @Override
    public OrderDataLocalService onOrderDataLocalService() {
        return super.onOrderDataLocalService();
    }

    @Bean
    @Override
    public OrderSaleBS orderSaleBS() {
        return super.orderSaleBS();
    }

    /**
     * The data services from here on are the SaleOrders* types; the GZYY and WHSC configurations
     * register the wslf Orders* types in their place.
     */
    @Bean
    @Override
    public SaleOrdersDetailModelService onSaleOrdersDetailModelService() {
        return super.onSaleOrdersDetailModelService();
    }

    @Bean
    @Override
    public OrderCheckService onOrderCheckService() {
        return super.onOrderCheckService();
    }

    @Bean
    @Override
    public SaleOrdersDetailPopModelService onSaleOrdersDetailPopModelService() {
        return super.onSaleOrdersDetailPopModelService();
    }

    @Bean
    @Override
    public SaleOrdersExtModelService onSaleOrdersExtModelService() {
        return super.onSaleOrdersExtModelService();
    }

    @Bean
    @Override
    public SaleOrdersGainDetailModelService onSaleOrdersGainDetailModelService() {
        return super.onSaleOrdersGainDetailModelService();
    }

    @Bean
    @Override
    public SaleOrdersGainModelService onSaleOrdersGainModelService() {
        return super.onSaleOrdersGainModelService();
    }

    @Bean
    @Override
    public SaleOrdersMemberModelService onSaleOrdersMemberModelService() {
        return super.onSaleOrdersMemberModelService();
    }

    @Bean
    @Override
    public SaleOrdersModelService onSaleOrdersModelService() {
        return super.onSaleOrdersModelService();
    }

    @Bean
    @Override
    public SaleOrdersPayModelService onSaleOrdersPayModelService() {
        return super.onSaleOrdersPayModelService();
    }

    @Bean
    @Override
    public SaleOrdersPrintLogInfoModelService onSaleOrdersPrintLogInfoModelService() {
        return super.onSaleOrdersPrintLogInfoModelService();
    }

    @Bean
    @Override
    public SaleOrdersUploadInfoModelService onSaleOrdersUploadInfoModelService() {
        return super.onSaleOrdersUploadInfoModelService();
    }

    @Bean
    @Override
    public SaleOrdersUseCouponModelService onSaleOrdersUseCouponModelService() {
        return super.onSaleOrdersUseCouponModelService();
    }

    /**
     * OrderSaleBSImpl checks pay codes against the orderspay table through this service.
     */
    @Bean
    @Override
    public OrdersPayModelService onOrdersPayModelService() {
        return super.onOrdersPayModelService();
    }

    /**
     * The SKP HD order jobs (/apiSkpHdRemoteService.do) are published under every localize type,
     * so their service is registered here as in the SKP configuration.
     */
    @Bean
    public SkpHdSaleBS onSkpHdSaleBS() {
        // Unlike the other beans it is built with new rather than taken from the parent; inside a
        // proxied @Configuration class, repeated calls to this method return the one registered
        // instance, not fresh objects.
        return new SkpHdSaleBSImpl();
    }
}
