/*
 * Replaces the InitializationSaleBS and SyjMainSaleBS beans with their ERAJAYA implementations
 * when localize.type.initialize equals ERAJAYA. Any other bean of this configuration is inherited
 * from InitBaseDataConfiger_WSLF, and each override keeps the inherited method's bean name.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.InitializationSaleBS;
import com.calnotor.business.service.SyjMainSaleBS;
import com.calnotor.business.service.localize.InitializationSaleBSImpl_ERAJAYA;
import com.calnotor.business.service.localize.SyjMainSaleBSImpl_ERAJAYA;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.initialize", havingValue = "ERAJAYA")
public class InitBaseDataConfiger_ERAJAYA extends InitBaseDataConfiger_WSLF {

	@Bean
	@Override
	public InitializationSaleBS onInitializationSaleBS() {
		return new InitializationSaleBSImpl_ERAJAYA();
	}

	@Override
	@Bean
	public SyjMainSaleBS onSyjMainSaleBS() {
		// Built with new, so WSLF's onSyjMainSaleBS body never runs under this profile.
		return new SyjMainSaleBSImpl_ERAJAYA();
	}

}
