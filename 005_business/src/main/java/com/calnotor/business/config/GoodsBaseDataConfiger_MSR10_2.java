/*
 * Active only when localize.type.goods is MSR10_2; it takes all beans from
 * GoodsBaseDataConfiger_WSLF except the sale logic.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_MSR10_2;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述：商品基础数据Configer
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.goods", havingValue = "MSR10_2")
public class GoodsBaseDataConfiger_MSR10_2 extends GoodsBaseDataConfiger_WSLF{

    @Bean
    @Override
    public GoodsSaleBS onGoodsSaleBS() {
        // This replaces the inherited GoodsSaleBS. Only this method runs for the bean, since the
        // override hides the parent's version.
        return new GoodsSaleBSImpl_MSR10_2();
    }
    
}
