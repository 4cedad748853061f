/*
 * Binds each of the eight transfer interfaces to its Impl class as a Spring bean. The whole class
 * applies only when localize.type.beantransfer is BASE or not set; with any other value it
 * registers none of these beans.
 */
package com.calnotor.business.config;

import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.GiftTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GiftTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransferImpl;
import com.calnotor.business.javaPos.commonkit.beantransfer.PrintTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PrintTransferImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 接口转换类(BASE), localize.type.beantransfer 为其它值时由 config.localize.BeanTransferConfig_XXX
 * 继承并覆盖其中的方法
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.beantransfer", havingValue = "BASE", matchIfMissing = true)
public class BeanTransferConfig {

	/**
	 * The method name becomes the bean name, and as a singleton the same instance is injected
	 * everywhere.
	 */
	@Bean
	public GoodsTransfer goodsTransfer() {
		return new GoodsTransferImpl();
	}

	@Bean
	public OrderTransfer orderTransfer() {
		return new OrderTransferImpl();
	}

	@Bean
	public PaymentTransfer paymentTransfer() {
		return new PaymentTransferImpl();
	}

	/**
	 * Registered in the same way as the other transfer beans, so a subclass can override just this
	 * method to replace only coupon mapping.
	 */
	@Bean
	public CouponTransfer couponTransfer() {
		return new CouponTransferImpl();
	}

	@Bean
	public CalcTransfer calcTransfer() {
		return new CalcTransferImpl();
	}

	/**
	 * The bean type is the interface, so injection points must ask for PopdetailTransfer, not the
	 * Impl class.
	 */
	@Bean
	public PopdetailTransfer popdetailTransfer() {
		return new PopdetailTransferImpl();
	}

	@Bean
	public GiftTransfer giftTransfer() {
		return new GiftTransferImpl();
	}

	/**
	 * Print mapping gets its own bean, which lets a localized configuration replace it
	 * independently.
	 */
	@Bean
	public PrintTransfer printTransfer() {
		return new PrintTransferImpl();
	}
}
