/*
 * Active only when the property localize.type.beantransfer equals NMMS, this Spring configuration
 * replaces two transfer beans of BeanTransferConfig with NMMS implementations. Any other bean
 * methods of the base class are inherited unchanged. Because matchIfMissing is false, a missing
 * property leaves this class inactive and the base configuration's own beans apply.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.GoodsTransferImpl_NMMS;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.OrderTransferImpl_NMMS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @table:Pos项目专用: 接口转换类
 * 
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.beantransfer",havingValue = "NMMS", matchIfMissing = false)
public class BeanTransferConfig_NMMS extends BeanTransferConfig{

	@Bean
	@Override
	public OrderTransfer orderTransfer() {
		// Spring proxies @Configuration classes, so this usually runs once and later lookups get
		// the same singleton.
		return new OrderTransferImpl_NMMS();
	}

	@Bean
	@Override
	public GoodsTransfer goodsTransfer() {
		return new GoodsTransferImpl_NMMS();
	}
}
