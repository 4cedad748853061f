/*
 * When localize.type.beantransfer equals XJMM, this configuration replaces only the calc and goods
 * transfer beans of BeanTransferConfig with XJMM versions. Other beans come from the superclass as
 * they are. Note that CalcTransferImpl_XJMM is imported from the commonkit.localize package, not
 * from beantransfer.localize like the goods class.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.GoodsTransferImpl_XJMM;
import com.calnotor.business.javaPos.commonkit.localize.CalcTransferImpl_XJMM;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @table:Pos项目专用: 接口转换类
 * 
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.beantransfer",havingValue = "XJMM", matchIfMissing = false)
public class BeanTransferConfig_XJMM extends BeanTransferConfig{
	
	@Bean
	@Override
	public CalcTransfer calcTransfer() {
		// Supplies the XJMM calculation conversion in place of whatever the base configuration
		// returns.
		return new CalcTransferImpl_XJMM();
	}

	@Bean
	@Override
	public GoodsTransfer goodsTransfer() {
		return new GoodsTransferImpl_XJMM();
	}

}
