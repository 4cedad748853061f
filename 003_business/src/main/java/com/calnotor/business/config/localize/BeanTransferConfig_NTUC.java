/*
 * When localize.type.beantransfer equals NTUC, this configuration overrides goods, order, calc and
 * popdetail transfer beans from BeanTransferConfig with NTUC-specific implementations. It also
 * adds an FpTransfer bean. The property value must match NTUC exactly. With matchIfMissing false,
 * nothing here loads if the property is absent, and only one localized transfer configuration is
 * active for a given property value.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.FpTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.FpTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.CalcTransferImpl_NTUC;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.GoodsTransferImpl_NTUC;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.OrderTransferImpl_NTUC;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.PopdetailTransferImpl_NTUC;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @table:项目专用: 接口转换类
 * 
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.beantransfer",havingValue = "NTUC", matchIfMissing = false)
public class BeanTransferConfig_NTUC extends BeanTransferConfig{

	@Bean
	@Override
	public GoodsTransfer goodsTransfer() {
		return new GoodsTransferImpl_NTUC();
	}

	@Bean
	@Override
	public OrderTransfer orderTransfer() {
		return new OrderTransferImpl_NTUC();
	}

	@Bean
	public FpTransfer fpTransfer() {
		return new FpTransferImpl() ;
		}

	/**
	 * The calc conversion is localized, so price or amount calculation results reach callers
	 * through CalcTransferImpl_NTUC.
	 */
	@Bean
	@Override
	public CalcTransfer calcTransfer() {
		return new CalcTransferImpl_NTUC();
	}

	/**
	 * Popdetail conversion also uses an NTUC-specific implementation. Together with the beans
	 * above, five transfer beans are defined in this class.
	 */
	@Bean
	@Override
	public PopdetailTransfer popdetailTransfer() {
		return new PopdetailTransferImpl_NTUC();
	}
}
