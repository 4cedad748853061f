/*
 * Replaces only the InitializationSaleBS bean with the FDCHK implementation when
 * localize.type.initialize equals FDCHK; any other bean of this configuration comes unchanged from
 * InitBaseDataConfiger_WSLF, which it extends.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.localize.InitializationSaleBSImpl_FDCHK;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

//本地化初始化方案
@Configuration
@ConditionalOnProperty(name="localize.type.initialize",havingValue="FDCHK")
public class InitBaseDataConfiger_FDCHK extends InitBaseDataConfiger_WSLF{

	@Override
	@Bean
	public InitializationSaleBS onInitializationSaleBS(){
		return new InitializationSaleBSImpl_FDCHK();
	}
	
}
