/*
 * Loaded only when localize.type.baseutil equals ZJSZ, this configuration extends
 * PosLogicBeanConfig and overrides posLogicCompoment. Every other bean definition of the base
 * class is kept.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.PosLogicBeanConfig;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.localize.PosLogicCompomentImpl_ZJSZ;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * 贴牌类
 *
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.baseutil",havingValue = "ZJSZ", matchIfMissing = false)
public class PosLogicBeanConfig_ZJSZ extends PosLogicBeanConfig {
	/**
	 * 本地业务处理类
	 */
	@Override
	public PosLogicCompoment posLogicCompoment() {
		// Instantiates the ZJSZ local business logic implementation directly.
		return new PosLogicCompomentImpl_ZJSZ();
	}
}
