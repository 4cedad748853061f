/*
 * When localize.type.baseutil equals SQQX, this configuration swaps in the SQQX business logic
 * component. It extends PosLogicBeanConfig_TZCS rather than PosLogicBeanConfig, so it inherits
 * that class's bean setup and replaces only this one method.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.localize.PosLogicCompomentImpl_SQQX;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * 项目专用: 本地业务处理类
 * 
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.baseutil",havingValue = "SQQX", matchIfMissing = false)
public class PosLogicBeanConfig_SQQX extends PosLogicBeanConfig_TZCS {
	/**
	 * 本地业务处理类
	 */
	@Override
	public PosLogicCompoment posLogicCompoment() {
		// Replaces the parent's component with the SQQX implementation.
		return new PosLogicCompomentImpl_SQQX();
	}
}
