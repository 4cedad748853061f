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
public class PosLogicBeanConfig_JZSZ extends PosLogicBeanConfig {
	/**
	 * 本地业务处理类
	 */
	@Override
	public PosLogicCompoment posLogicCompoment() {
		// The class name reads JZSZ, but the property value and the implementation are ZJSZ, so
		// set localize.type.baseutil=ZJSZ to enable it.
		return new PosLogicCompomentImpl_ZJSZ();
	}
}
