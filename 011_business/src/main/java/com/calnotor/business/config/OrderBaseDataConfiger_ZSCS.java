/*
 * Registers the order beans when localize.type.order equals ZSCS. It extends OrderDataConfiger
 * directly instead of the WSLF configuration, yet it builds the same wslf service implementations
 * and passes through the same model services from the parent. The only difference from the WSLF
 * set is OrderSaleBSImpl_ZSCS. Since nothing is inherited from OrderBaseDataConfiger_WSLF, a
 * change made there does not reach ZSCS and must be repeated here.
 */
package com.calnotor.business.config;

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
import com.calnotor.business.service.impl.wslf.OrderCheckServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderDataLocalServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosCommonServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosOuterServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosUploadServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderStatisticsServiceImpl;
import com.calnotor.business.service.localize.OrderSaleBSImpl_ZSCS;

import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.service.impl.SkpHdSaleBSImpl;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The condition matches only the exact value ZSCS. Each value shown selects a different class, so
 * at most one of these configurations supplies the order beans for a given property value.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "ZSCS")
public class OrderBaseDataConfiger_ZSCS extends OrderDataConfiger{

	@Bean
	@Override
	public OrderPosOuterService onOrderPosOuterService() {
		// This uses the same wslf outer service class as WSLF. The ZSCS behaviour therefore
		// differs only in the sale business service below.
		return new OrderPosOuterServiceImpl();
	}

	@Bean
	@Override
	public SyncTradeService syncTradeService() {
		// This hands back the parent's trade sync service unchanged, re-registered under this
		// class's condition.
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

	@Bean
	@Override
	public OrderStatisticsService onOrderStatisticsService() {
		// ZSCS keeps the plain wslf statistics implementation, unlike XJHJ, which swaps in its
		// own.
		return new OrderStatisticsServiceImpl();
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

	/**
	 * This is the single ZSCS-specific bean. Whatever other order services need that is particular
	 * to ZSCS sales logic must come through this OrderSaleBS instance.
	 */
	@Bean
	@Override
	public OrderSaleBS orderSaleBS() {
		return new OrderSaleBSImpl_ZSCS();
	}

	/**
	 * The eleven model services from here down add nothing of their own. Each returns the
	 * OrderDataConfiger result, so their construction lives entirely in the parent class.
	 */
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
		// The print log, upload info and coupon services are pass-throughs as well. Replace the
		// super call if ZSCS ever needs a different implementation.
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
	 * The SKP HD order jobs (/apiSkpHdRemoteService.do) are published under every localize type.
	 */
	@Bean
	public SkpHdSaleBS onSkpHdSaleBS() {
		// This is declared again here because ZSCS does not inherit from the WSLF configuration.
		// Without this method, the bean would be missing whenever ZSCS is active.
		return new SkpHdSaleBSImpl();
	}
}
