/*
 * Extends the WSLF pay configuration for localize.type.pay=SJGW. It adds an SjMzkSaleBS bean and
 * replaces the AllVpaySaleBS bean, while the inherited @Bean methods stay registered.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.AllVpaySaleBS;
import com.calnotor.business.service.SjMzkSaleBS;
import com.calnotor.business.service.impl.SjMzkSaleBSImpl;
import com.calnotor.business.service.impl.sjgw.AllVpaySaleBSImpl_SJGW;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "SJGW")
public class PayBaseDataConfiger_SJGW extends PayBaseDataConfiger_WSLF
{
	/**
	 * Built fresh once per context; no other shown configuration declares this type.
	 */
	@Bean
	public SjMzkSaleBS onSjMzkSaleBS() {
		return new SjMzkSaleBSImpl();
	}
    
    /**
     * 全民付企业 实现类
     * @return
     */
	@Override
    @Bean
    public AllVpaySaleBS onAllVpaySaleBS()
    {
        // Takes the place of whatever the WSLF parent returns for this type.
        return new AllVpaySaleBSImpl_SJGW();
    }
}
