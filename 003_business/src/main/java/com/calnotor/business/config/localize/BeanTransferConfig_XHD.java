/*
 * Selected when localize.type.beantransfer equals XHD. It overrides the order, goods, payment and
 * coupon transfer factories of BeanTransferConfig so that each returns an XHD implementation, and
 * it leaves every other factory as inherited. Each bean is a fresh object that Spring holds as a
 * singleton.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.CouponTransferImpl_XHD;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.GoodsTransferImpl_XHD;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.OrderTransferImpl_XHD;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.PaymentTransferImpl_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.beantransfer",havingValue="XHD")
public class BeanTransferConfig_XHD extends BeanTransferConfig {

    @Bean
    public OrderTransfer orderTransfer(){
        return new OrderTransferImpl_XHD();
    }

    @Bean
    public GoodsTransfer goodsTransfer() {
        return new GoodsTransferImpl_XHD();
    }

    @Bean
    public PaymentTransfer paymentTransfer() {
        return new PaymentTransferImpl_XHD();
    }

    /**
     * The XHD coupon transfer keeps the coupon description on the order-centre gain model in its
     * popDescribe field and reads it back from there.
     */
    @Bean
    public CouponTransfer couponTransfer() {
        return new CouponTransferImpl_XHD();
    }
}
