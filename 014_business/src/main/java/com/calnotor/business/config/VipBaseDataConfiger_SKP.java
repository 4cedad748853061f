/*
 * Registers Spring beans for the VIP sale services when the SKP localization is selected. Of the
 * overrides here, only the generic VipSaleBS is built locally, as the WSLF implementation; every
 * other factory method delegates straight to the parent VipDataConfiger.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.V3VipSaleDao;
import com.calnotor.business.service.R10VipSaleBS;
import com.calnotor.business.service.R10VipService;
import com.calnotor.business.service.SkpVipSaleBS;
import com.calnotor.business.service.SkpVipService;
import com.calnotor.business.service.V3VipSaleBS;
import com.calnotor.business.service.VipSaleBS;
import com.calnotor.business.service.ZBVipSaleBS;
import com.calnotor.business.service.localize.VipSaleBSImpl_WSLF;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The whole class is skipped unless the property localize.type is exactly SKP; if the property is
 * absent it does not match either.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "SKP")
public class VipBaseDataConfiger_SKP extends VipDataConfiger {

	@Bean
	@Override
	public VipSaleBS onVipSaleBS() {
		// Builds a new instance here rather than calling super, unlike every other override in
		// this class.
		return new VipSaleBSImpl_WSLF();
	}

	@Bean
	@Override
	public ZBVipSaleBS onZBVipSaleBS() {
		// Returns the parent's bean unchanged; the override carries @Bean inside this conditional
		// configuration.
		return super.onZBVipSaleBS();
	}

	@Bean
	@Override
	public SkpVipSaleBS onSkpVipSaleBS() {
		return super.onSkpVipSaleBS();
	}

	@Bean
	@Override
	public SkpVipService onSkpVipService() {
		return super.onSkpVipService();
	}

	@Bean
	@Override
	public R10VipSaleBS onR10VipSaleBS() {
		return super.onR10VipSaleBS();
	}

	@Bean
	@Override
	public R10VipService onR10VipService() {
		return super.onR10VipService();
	}

	@Bean
	@Override
	public V3VipSaleBS onV3VipSaleBS() {
		return super.onV3VipSaleBS();
	}

	@Bean
	@Override
	public V3VipSaleDao onV3VipSaleDao() {
		return super.onV3VipSaleDao();
	}
}
