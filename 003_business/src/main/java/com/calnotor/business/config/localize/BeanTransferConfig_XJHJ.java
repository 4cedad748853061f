/*
 * Active when localize.type.beantransfer is XJHJ. It overrides the coupon, payment, order and
 * goods transfer factories of BeanTransferConfig with XJHJ implementations. The @Override
 * annotations confirm that the parent declares all four methods, so a signature change there
 * breaks compilation here.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.CouponTransferImpl_XJHJ;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.GoodsTransferImpl_XJHJ;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.OrderTransferImpl_XJHJ;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.PaymentTransferImpl_XJHJ;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.beantransfer",havingValue="XJHJ")
public class BeanTransferConfig_XJHJ extends BeanTransferConfig {

    /**
     * The XJHJ coupon transfer carries a policy symbol through the coupon gain and use objects,
     * and marks order-centre rows when that symbol is D.
     */
    @Bean
    @Override
    public CouponTransfer couponTransfer() {
        return new CouponTransferImpl_XJHJ();
    }

    @Bean
    @Override
    public PaymentTransfer paymentTransfer() {
        return new PaymentTransferImpl_XJHJ();
    }

    @Bean
    @Override
    public OrderTransfer orderTransfer() {
        return new OrderTransferImpl_XJHJ();
    }

    @Bean
    @Override
    public GoodsTransfer goodsTransfer() {
        return new GoodsTransferImpl_XJHJ();
    }


}
