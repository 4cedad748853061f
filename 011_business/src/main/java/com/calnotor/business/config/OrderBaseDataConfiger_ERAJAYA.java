/*
 * Activated when localize.type.order is ERAJAYA. Builds on the WSLF configuration, swaps in the
 * ERAJAYA sale business service, and registers the bin-card, EDC bank and EDC payment data
 * services from the wslf package.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.wslf.BinCardModelService;
import com.calnotor.business.dao.wslf.EdcBankModelService;
import com.calnotor.business.dao.wslf.EdcPaymentModelService;
import com.calnotor.business.dao.wslf.impl.BinCardModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.EdcBankModelServiceImpl;
import com.calnotor.business.dao.wslf.impl.EdcPaymentModelServiceImpl;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.localize.OrderSaleBSImpl_ERAJAYA;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "ERAJAYA")
public class OrderBaseDataConfiger_ERAJAYA extends OrderBaseDataConfiger_WSLF {



	/**
	 * Overriding orderSaleBS means the ERAJAYA implementation is built under the bean name
	 * orderSaleBS in place of the inherited one.
	 */
	@Bean
	@Override
	public OrderSaleBS orderSaleBS() {
		return new OrderSaleBSImpl_ERAJAYA();
	}

	/**
	 * Each of these data services is constructed directly from its wslf impl class, and its method
	 * name becomes its bean name.
	 */
	@Bean
	public BinCardModelService onBinCardModelService() {
		return new BinCardModelServiceImpl();
	}

	@Bean
	public EdcBankModelService onEdcBankModelService() {
		return new EdcBankModelServiceImpl();
	}

	@Bean
	public EdcPaymentModelService onEdcPaymentModelService() {
		return new EdcPaymentModelServiceImpl();
	}
}
