/*
 * Replaces only the InitializationSaleBS bean with the MSR10_2 implementation when
 * localize.type.initialize equals MSR10_2; the override keeps WSLF's bean name, and any other bean
 * comes from InitBaseDataConfiger_WSLF.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.localize.InitializationSaleBSImpl_MSR10_2;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

//本地化初始化方案
@Configuration
@ConditionalOnProperty(name="localize.type.initialize",havingValue="MSR10_2")
public class InitBaseDataConfiger_MSR10_2 extends InitBaseDataConfiger_WSLF{

	@Override
	@Bean
	public InitializationSaleBS onInitializationSaleBS(){
		return new InitializationSaleBSImpl_MSR10_2();
	}	
}
