/*
 * When localize.type.order is XJHJ, every WSLF order bean is inherited and two are replaced: the
 * sales business service and the statistics service, both with XJHJ implementations.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.impl.xjhj.OrderStatisticsServiceImpl_XJHJ;
import com.calnotor.business.service.localize.OrderSaleBSImpl_XJHJ;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "XJHJ")
public class OrderBaseDataConfiger_XJHJ extends OrderBaseDataConfiger_WSLF{

	@Bean
	@Override
	public OrderSaleBS orderSaleBS() {
		return new OrderSaleBSImpl_XJHJ();
	}

	/**
	 * This supersedes the wslf OrderStatisticsServiceImpl that the parent method would build, so
	 * statistics under XJHJ come from this class alone.
	 */
	@Bean
	@Override 												
	public OrderStatisticsService onOrderStatisticsService() {
		return new OrderStatisticsServiceImpl_XJHJ();
	}

}
