/*
 * Loaded when localize.type.function equals SJGW, this configuration keeps every WSLF bean except
 * FunctionSaleBS, which it replaces with the SJGW implementation.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.FunctionSaleBS;
import com.calnotor.business.service.localize.FunctionSaleBSImpl_SJGW;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.function", havingValue="SJGW")
public class FunctionBaseDataConfiger_SJGW extends FunctionBaseDataConfiger_WSLF {

    /**
     * Overriding keeps the bean name onFunctionSaleBS, so anything injecting FunctionSaleBS
     * receives this object instead of the WSLF one.
     */
    @Bean
    @Override
    public FunctionSaleBS onFunctionSaleBS(){
        return new FunctionSaleBSImpl_SJGW();
    }
}
