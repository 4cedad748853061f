/*
 * When localize.type.beantransfer is SJGW, this configuration overrides four transfer factories of
 * BeanTransferConfig so they return SJGW implementations: goods, calculation, payment and order.
 * Each method creates a new instance, and Spring's default singleton scope turns that into one
 * shared object per bean. Factories that are not redefined here are inherited from the parent.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.CalcTransferImpl_SJGW;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.GoodsTransferImpl_SJGW;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.OrderTransferImpl_SJGW;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.PaymentTransferImpl_SJGW;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.beantransfer",havingValue="SJGW")
public class BeanTransferConfig_SJGW extends BeanTransferConfig {

    @Bean
    public GoodsTransfer goodsTransfer() {
        return new GoodsTransferImpl_SJGW();
    }

    /**
     * This is the only configuration shown that overrides the calculation transfer. The SJGW
     * version builds the single-item promotion request with its own flag and discount-line rules.
     */
    @Bean
    public CalcTransfer calcTransfer() {
        return new CalcTransferImpl_SJGW();
    }
    @Bean
    public PaymentTransfer paymentTransfer() {
        return new PaymentTransferImpl_SJGW();
    }

    @Bean
    public OrderTransfer orderTransfer(){
        return new OrderTransferImpl_SJGW();
    }
}
