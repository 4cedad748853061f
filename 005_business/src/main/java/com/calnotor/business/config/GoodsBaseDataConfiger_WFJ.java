/*
 * Used when localize.type.goods is WFJ: it inherits every bean method of the WSLF configuration
 * and swaps only the GoodsSaleBS implementation for GoodsSaleBSImpl_WFJ, so all other beans stay
 * the WSLF ones.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_WFJ;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.goods", havingValue = "WFJ")
public class GoodsBaseDataConfiger_WFJ extends GoodsBaseDataConfiger_WSLF {

    @Override
    @Bean
    public GoodsSaleBS onGoodsSaleBS() {
        return new GoodsSaleBSImpl_WFJ();
    }

}
