/*
 * Active only when localize.type.goods is XJHJ; everything comes from GoodsBaseDataConfiger_WSLF
 * apart from the sale logic below.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.service.localize.GoodsSaleBSImpl_XJHJ;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述：本地化配置类
 */
@Configuration
@ConditionalOnProperty(name="localize.type.goods", havingValue="XJHJ")
public class GoodsBaseDataConfiger_XJHJ extends GoodsBaseDataConfiger_WSLF{
    
    /**
     * This overrides the parent's factory, so the XJHJ implementation is the one GoodsSaleBS bean
     * in the context.
     */
    @Bean
    @Override
    public GoodsSaleBS onGoodsSaleBS() {
        return new GoodsSaleBSImpl_XJHJ();
    }
}
