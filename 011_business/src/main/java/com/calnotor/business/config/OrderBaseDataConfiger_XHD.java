/*
 * When localize.type.order is XHD, every order bean of the WSLF configuration is reused through
 * inheritance. OrderBaseDataConfiger_XHD supplies OrderSaleBSImpl_XHD as the only bean that
 * differs.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.localize.OrderSaleBSImpl_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.order", havingValue = "XHD")
public class OrderBaseDataConfiger_XHD extends OrderBaseDataConfiger_WSLF{

	@Bean
	@Override
	public OrderSaleBS orderSaleBS() {
		return new OrderSaleBSImpl_XHD();
	}


}
