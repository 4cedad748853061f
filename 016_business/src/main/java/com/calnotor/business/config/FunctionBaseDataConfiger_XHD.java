/*
 * Selected when localize.type.function equals XHD, this configuration inherits the WSLF beans and
 * replaces two of them, OperUserExpService and FunctionSaleBS, with XHD implementations.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.OperUserExpService;
import com.calnotor.business.dao.xhd.impl.OperUserExpServiceImpl_XHD;
import com.calnotor.business.service.FunctionSaleBS;
import com.calnotor.business.service.localize.FunctionSaleBSImpl_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name="localize.type.function", havingValue="XHD")
public class FunctionBaseDataConfiger_XHD extends FunctionBaseDataConfiger_WSLF {

    @Bean
    @Override
    public OperUserExpService onOperUserExpService(){
        return new OperUserExpServiceImpl_XHD();
    }

    @Bean
    @Override
    public FunctionSaleBS onFunctionSaleBS() {
        return new FunctionSaleBSImpl_XHD();
    }
}
