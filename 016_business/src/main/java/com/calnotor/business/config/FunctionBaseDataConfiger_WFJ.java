/*
 * When localize.type.function is WFJ, registers the bean methods inherited from
 * FunctionBaseDataConfiger_WSLF plus two third-party report beans. WFJ thus gets the WSLF data
 * services, including its order-index implementation, with the report services on top.
 */
package com.calnotor.business.config;

import com.calnotor.business.service.ThirdReportSaleBS;
import com.calnotor.business.service.ThirdReportService;
import com.calnotor.business.service.impl.ThirdReportSaleBSImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 业务函数相关客户化数据服务实现类配置
 * 
 * 对注入的类可以继承FunctionDataConfiger
 *
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.function", havingValue = "WFJ")
public class FunctionBaseDataConfiger_WFJ extends FunctionBaseDataConfiger_WSLF{
	

	/**
	 * ThirdReportService is a concrete class created directly, with no interface split.
	 */
	@Bean
	public ThirdReportService onThirdReportService() {
		return new ThirdReportService();
	}
	
	@Bean 
	public ThirdReportSaleBS onThirdReportSaleBS() {
		
		return new ThirdReportSaleBSImpl();
	}
}
