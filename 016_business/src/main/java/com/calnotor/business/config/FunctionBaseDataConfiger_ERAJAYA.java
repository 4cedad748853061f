/*
 * Registers the beans for the ERAJAYA function setup when localize.type.function equals ERAJAYA.
 * It builds on the WSLF configuration and replaces three of its bean methods with ERAJAYA
 * implementations: FunctionSaleBS, SyjMainLogService and SyjMainLogSaleBS. Every bean method it
 * does not override is inherited from the WSLF parent unchanged.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.SyjMainLogService;
import com.calnotor.business.dao.erajaya.SyjMainLogServiceImpl_ERAJAYA;
import com.calnotor.business.service.FunctionSaleBS;
import com.calnotor.business.service.SyjMainLogSaleBS;
import com.calnotor.business.service.localize.FunctionSaleBSImpl_ERAJAYA;
import com.calnotor.business.service.localize.SyjMainLogSaleBSImpl_ERAJAYA;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.function", havingValue="ERAJAYA")
public class FunctionBaseDataConfiger_ERAJAYA extends FunctionBaseDataConfiger_WSLF {

    @Bean
    @Override
    public FunctionSaleBS onFunctionSaleBS(){
        return new FunctionSaleBSImpl_ERAJAYA();
    }

    @Bean
    @Override
    public SyjMainLogService onSyjMainLogService(){
        return new SyjMainLogServiceImpl_ERAJAYA();
    }

    @Bean
    @Override
    public SyjMainLogSaleBS onSyjMainLogSaleBS(){
        return new SyjMainLogSaleBSImpl_ERAJAYA();
    }
}
