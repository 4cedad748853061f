/*
 * Registers the default PosLogicCompoment bean, a new PosLogicCompomentImpl. It is active only
 * when localize.type.baseutil equals BASE or is not set; with any other value this configuration
 * and its bean are skipped.
 */
package com.calnotor.business.config;

import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 本地业务处理类(BASE), localize.type.baseutil 为其它值时由 config.localize.PosLogicBeanConfig_XXX 替换
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.baseutil", havingValue = "BASE", matchIfMissing = true)
public class PosLogicBeanConfig {
	/**
	 * 本地业务处理类
	 */
	@Bean
	public PosLogicCompoment posLogicCompoment() {
		return new PosLogicCompomentImpl();
	}
}
