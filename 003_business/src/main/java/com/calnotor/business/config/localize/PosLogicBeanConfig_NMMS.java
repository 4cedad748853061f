/*
 * Loaded only when localize.type.baseutil equals NMMS, this configuration extends
 * PosLogicBeanConfig and overrides posLogicCompoment. Every other bean definition of the base
 * class is kept.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.PosLogicBeanConfig;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.localize.PosLogicCompomentImpl_NMMS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * Pos项目专用: 本地业务处理类
 * 
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.baseutil",havingValue = "NMMS", matchIfMissing = false)
public class PosLogicBeanConfig_NMMS extends PosLogicBeanConfig {
	/**
	 * 本地业务处理类
	 */
	@Override
	public PosLogicCompoment posLogicCompoment() {
		// Instantiates the NMMS local business logic implementation directly.
		return new PosLogicCompomentImpl_NMMS();
	}
}
