/*
 * Builds the order-side Spring beans when the property localize.type.order equals WSLF, pairing
 * each order service interface with a wslf implementation or with whatever the matching
 * OrderDataConfiger method returns. Spring reads every @Bean method here, including overrides that
 * only call super, so each bean gets its definition from this class. OrderBaseDataConfiger_XHD and
 * OrderBaseDataConfiger_XJHJ extend this class: when the property names one of them, they inherit
 * every bean method below and change only the ones they override. The class keeps no fields, so
 * the beans share no state through it.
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
import com.calnotor.business.service.localize.OrderSaleBSImpl_WSLF;

import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.service.impl.SkpHdSaleBSImpl;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * If the property is absent or holds another value, Spring Boot skips this class. A subclass is
 * checked against its own condition, so XHD or XJHJ still gets these inherited bean methods even
 * though this class's condition does not match.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "WSLF")
public class OrderBaseDataConfiger_WSLF extends OrderDataConfiger{

	@Bean
	@Override
	public OrderPosOuterService onOrderPosOuterService() {
		// Returns a fresh wslf implementation. Under the default singleton scope, Spring calls it
		// once per context, and every injection point shares that instance.
		return new OrderPosOuterServiceImpl();
	}

	@Bean
	@Override
	public SyncTradeService syncTradeService() {
		// Returns exactly what OrderDataConfiger.syncTradeService() builds. Redeclaring it with
		// @Bean here gives the trade sync service a definition under this class's condition.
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
		// XJHJ overrides this method with its own statistics implementation. XHD inherits it
		// unchanged.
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
	 * This is the one bean that both XHD and XJHJ replace. Each returns its own OrderSaleBS class
	 * while keeping every other bean from here.
	 */
	@Bean
	@Override
	public OrderSaleBS orderSaleBS() {
		return new OrderSaleBSImpl_WSLF();
	}

	/**
	 * From here through the coupon service, every Orders*ModelService bean is passed straight
	 * through from OrderDataConfiger. To change how one is built, edit the parent method or
	 * replace the super call in that override.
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
		// The print log, upload info and coupon services follow the same pass-through rule as the
		// model services above them.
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
		// This method is not an override, so the bean exists only because each configuration
		// declares it or inherits it. WSLF, ZSCS and ZZBH each declare it, and XHD and XJHJ get it
		// from this class.
		return new SkpHdSaleBSImpl();
	}
}
