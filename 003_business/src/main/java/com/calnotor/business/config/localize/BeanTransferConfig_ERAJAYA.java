/*
 * Spring configuration that is active only when the property localize.type.beantransfer is
 * ERAJAYA. It overrides the payment and order transfer factories of BeanTransferConfig so they
 * return ERAJAYA implementations, and it inherits every other factory method unchanged.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.OrderTransferImpl_ERAJAYA;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.PaymentTransferImpl_ERAJAYA;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * If the property is absent or holds any other value, Spring does not register this class or its
 * beans.
 */
@Configuration
@ConditionalOnProperty(name="localize.type.beantransfer",havingValue="ERAJAYA")
public class BeanTransferConfig_ERAJAYA extends BeanTransferConfig {


    @Bean
    public PaymentTransfer paymentTransfer() {
        return new PaymentTransferImpl_ERAJAYA();
    }

    @Bean
    public OrderTransfer orderTransfer(){
        return new OrderTransferImpl_ERAJAYA();
    }
}
