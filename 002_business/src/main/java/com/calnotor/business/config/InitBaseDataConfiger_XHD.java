/*
 * Swaps in the XHD implementations of AdstrategytemplateService and InitializationSaleBS, and adds
 * a PaymodedisplayService bean, only when localize.type.initialize equals XHD; any other bean
 * comes from InitBaseDataConfiger_WSLF.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.AdstrategytemplateService;
import com.calnotor.business.dao.PaymodedisplayService;
import com.calnotor.business.dao.impl.PaymodedisplayServiceImpl;
import com.calnotor.business.dao.localize.AdstrategytemplateServiceImpl_XHD;
import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.localize.InitializationSaleBSImpl_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

//本地化初始化方案
@Configuration
@ConditionalOnProperty(name="localize.type.initialize",havingValue="XHD")
public class InitBaseDataConfiger_XHD extends InitBaseDataConfiger_WSLF{

	/**
	 * Replaces the WSLF template service with the XHD class under the same bean name,
	 * onAdstrategytemplateService.
	 */
	@Override
	@Bean	
	public AdstrategytemplateService onAdstrategytemplateService() {
		return new AdstrategytemplateServiceImpl_XHD();
    }	
	
	@Bean
	public PaymodedisplayService onPaymodedisplayService() {
		return new PaymodedisplayServiceImpl();
	}

	@Override
	public InitializationSaleBS onInitializationSaleBS() {
		// Java dispatch sends every call to onInitializationSaleBS on this configuration,
		// including calls from inherited code, to this body.
		return new InitializationSaleBSImpl_XHD();
	}
	
}
