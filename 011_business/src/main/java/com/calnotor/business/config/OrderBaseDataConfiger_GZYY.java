/*
 * Registers the order-module beans for the GZYY localize type by extending OrderDataConfiger
 * directly. The service layer is built from the wslf implementations, with GZYY-specific
 * statistics and sale services. Trade sync, the eleven wslf Orders* data services and the gzyy
 * OrderPaymentDao are taken from the parent's methods. The SKP HD sale service is constructed here
 * as well.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.gzyy.OrderPaymentDao;
import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.dao.wslf.OrdersDetailPopModelService;
import com.calnotor.business.dao.wslf.OrdersExtModelService;
import com.calnotor.business.dao.wslf.OrdersGainDetailModelService;
import com.calnotor.business.dao.wslf.OrdersGainModelService;
import com.calnotor.business.dao.wslf.OrdersMemberModelService;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.dao.wslf.OrdersPrintLogInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUploadInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUseCouponModelService;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.service.impl.gzyy.OrderStatisticsServiceImpl_GZYY;
import com.calnotor.business.service.impl.wslf.OrderCheckServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderDataLocalServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosCommonServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosOuterServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosUploadServiceImpl;
import com.calnotor.business.service.localize.OrderSaleBSImpl_GZYY;

import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.service.impl.SkpHdSaleBSImpl;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Loaded only when localize.type.order equals GZYY; for any other value none of these beans are
 * registered from this class.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "GZYY")
public class OrderBaseDataConfiger_GZYY extends OrderDataConfiger {

    /**
     * Services in this block are created with new, except syncTradeService, which returns the
     * parent's instance; swapping one implementation for GZYY means changing only its method here.
     */
    @Bean
    @Override
    public OrderPosOuterService onOrderPosOuterService() {
        return new OrderPosOuterServiceImpl();
    }

    @Bean
    @Override
    public SyncTradeService syncTradeService() {
        return super.syncTradeService();
    }

    @Bean
    @Override
    public OrderPosUploadService onOrderPosUploadService() {
        return new OrderPosUploadServiceImpl();
    }

    @Bean
    @Override
    public OrderPosCommonService onOrderPosCommonService() {
        return new OrderPosCommonServiceImpl();
    }

    /**
     * Statistics is the one service taken from the gzyy implementation package; the other
     * constructed services come from the wslf package, and the sale service comes from the
     * localize package.
     */
    @Bean
    @Override
    public OrderStatisticsService onOrderStatisticsService() {
        return new OrderStatisticsServiceImpl_GZYY();
    }

    @Bean
    @Override
    public OrderDataLocalService onOrderDataLocalService() {
        return new OrderDataLocalServiceImpl();
    }

    @Bean
    @Override
    public OrderCheckService onOrderCheckService() {
        return new OrderCheckServiceImpl();
    }

    @Bean
    @Override
    public OrderSaleBS orderSaleBS() {
        return new OrderSaleBSImpl_GZYY();
    }

    @Bean
    @Override
    public OrdersDetailModelService onOrdersDetailModelService() {
        return super.onOrdersDetailModelService();
    }

    @Bean
    @Override
    public OrdersDetailPopModelService onOrdersDetailPopModelService() {
        return super.onOrdersDetailPopModelService();
    }

    @Bean
    @Override
    public OrdersExtModelService onOrdersExtModelService() {
        return super.onOrdersExtModelService();
    }

    @Bean
    @Override
    public OrdersGainDetailModelService onOrdersGainDetailModelService() {
        return super.onOrdersGainDetailModelService();
    }

    @Bean
    @Override
    public OrdersGainModelService onOrdersGainModelService() {
        return super.onOrdersGainModelService();
    }

    @Bean
    @Override
    public OrdersMemberModelService onOrdersMemberModelService() {
        return super.onOrdersMemberModelService();
    }

    @Bean
    @Override
    public OrdersModelService onOrdersModelService() {
        return super.onOrdersModelService();
    }

    @Bean
    @Override
    public OrdersPayModelService onOrdersPayModelService() {
        return super.onOrdersPayModelService();
    }

    @Bean
    @Override
    public OrdersPrintLogInfoModelService onOrdersPrintLogInfoModelService() {
        return super.onOrdersPrintLogInfoModelService();
    }

    @Bean
    @Override
    public OrdersUploadInfoModelService onOrdersUploadInfoModelService() {
        return super.onOrdersUploadInfoModelService();
    }

    @Bean
    @Override
    public OrdersUseCouponModelService onOrdersUseCouponModelService() {
        return super.onOrdersUseCouponModelService();
    }

    /**
     * WHSC otherwise declares the same bean methods as this class, but it does not declare this
     * gzyy OrderPaymentDao.
     */
    @Bean
    @Override
    public OrderPaymentDao onOrderPaymentDao() {
        return super.onOrderPaymentDao();
    }

	/**
	 * The SKP HD order jobs (/apiSkpHdRemoteService.do) are published under every localize type.
	 */
	@Bean
	public SkpHdSaleBS onSkpHdSaleBS() {
		// Built directly rather than through the parent, matching the BASE and WHSC
		// configurations.
		return new SkpHdSaleBSImpl();
	}
}
