/*
 * Registers six Spring beans: four order components, a sync-trade service and a local-action
 * utility. Each method builds its object with a no-argument constructor and publishes it under an
 * explicit name, so injection by name depends on these exact strings.
 */
package com.calnotor.business.config;

import com.calnotor.business.component.OrderPosCommonService;
import com.calnotor.business.component.OrderPosOuterService;
import com.calnotor.business.component.OrderPosUploadService;
import com.calnotor.business.component.OrderStatisticsService;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.service.impl.SyncTradeServiceImpl;
import com.calnotor.business.util.OrderDataLocalActionUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataConfiger {

    /**
     * The bean name carries a component prefix that the method name lacks, so lookups by name must
     * use componentOrderPosOuterService.
     */
    @Bean(name="componentOrderPosOuterService")
    public OrderPosOuterService onOrderPosOuterService(){
        return new OrderPosOuterService();
    }

    /**
     * The declared type is the SyncTradeService interface, while the object built is
     * SyncTradeServiceImpl.
     */
    @Bean(name = "syncTradeService")
    public SyncTradeService syncTradeService(){
        return new SyncTradeServiceImpl();
    }

    @Bean(name="componentOrderPosUploadService")
    public OrderPosUploadService onOrderPosUploadService(){
        return new OrderPosUploadService();
    }

    @Bean(name="componentOrderPosCommonService")
    public OrderPosCommonService onOrderPosCommonService(){
        return new OrderPosCommonService();
    }

    @Bean(name="componentOrderStatisticsService")
    public OrderStatisticsService onOrderStatisticsService(){
        return new OrderStatisticsService();
    }

    /**
     * Named onOrderDataLocalActionUtil, the same as its method, rather than with the component
     * prefix used above.
     */
    @Bean(name="onOrderDataLocalActionUtil")
    public OrderDataLocalActionUtil onOrderDataLocalActionUtil(){
        return new OrderDataLocalActionUtil();
    }
}
