/*
 * Swaps in SJGW implementations of InitializationSaleBS and AdstrategytemplateService and adds
 * PaymodedisplayService and PosdisparaService beans, only when localize.type.initialize equals
 * SJGW. Any other bean of this configuration comes from InitBaseDataConfiger_WSLF, which it
 * extends.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.AdstrategytemplateService;
import com.calnotor.business.dao.PaymodedisplayService;
import com.calnotor.business.dao.PosdisparaService;
import com.calnotor.business.dao.impl.PaymodedisplayServiceImpl;
import com.calnotor.business.dao.impl.PosdisparaServiceImpl;
import com.calnotor.business.dao.localize.AdstrategytemplateServiceImpl_SJGW;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.localize.InitializationSaleBSImpl_SJGW;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

//本地化初始化方案
@Configuration
@ConditionalOnProperty(name="localize.type.initialize",havingValue="SJGW")
public class InitBaseDataConfiger_SJGW extends InitBaseDataConfiger_WSLF{

	/**
	 * Built with the plain dao implementation, not a localized class; the XHD configuration
	 * declares the same bean the same way.
	 */
	@Bean
	public PaymodedisplayService onPaymodedisplayService() {
		return new PaymodedisplayServiceImpl();
	}

	@Override
	@Bean
	public InitializationSaleBS onInitializationSaleBS() {
		return new InitializationSaleBSImpl_SJGW();
	}
	
	/**
	 * PosdisparaServiceImpl is created with its no-argument constructor and registered only while
	 * this configuration is active.
	 */
	@Bean
	public PosdisparaService onPosdisparaService() {
		return new PosdisparaServiceImpl();
	}
	
	@Override
	@Bean
	public AdstrategytemplateService onAdstrategytemplateService(){
		return new AdstrategytemplateServiceImpl_SJGW();
	}
	
}
