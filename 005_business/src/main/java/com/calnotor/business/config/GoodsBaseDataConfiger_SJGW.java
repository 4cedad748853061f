/*
 * Active only when localize.type.goods is SJGW; it reuses the GoodsBaseDataConfiger_WSLF beans
 * with a SJGW-specific GoodsSaleBS.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_SJGW;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述：商品基础数据Configer
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.goods", havingValue = "SJGW")
public class GoodsBaseDataConfiger_SJGW extends GoodsBaseDataConfiger_WSLF{

    /**
     * The same method name as the parent means one sale bean, built here, not two competing ones.
     */
    @Bean
    @Override
    public GoodsSaleBS onGoodsSaleBS() {
        return new GoodsSaleBSImpl_SJGW();
    }
    
}
