/*
 * Registers the MSR10 goods transfer bean, overriding the parent's goodsTransfer. It activates
 * only when localize.type.beantransfer is exactly MSR10_2, so a plain value of MSR10 does not
 * select it. All other factory methods come unchanged from BeanTransferConfig.
 */
package com.calnotor.business.config.localize;

import com.calnotor.business.config.BeanTransferConfig;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.localize.GoodsTransferImpl_MSR10;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.beantransfer",havingValue="MSR10_2")
public class BeanTransferConfig_MSR10 extends BeanTransferConfig {

    @Bean
    public GoodsTransfer goodsTransfer() {
        return new GoodsTransferImpl_MSR10();
    }
}
