/*
 * Registers the default member beans when localize.type.vip equals BASE. Each @Bean method just
 * returns what the parent's method returns, so the objects are the parent's default
 * implementations, now created and managed by Spring. With any other value, or with the property
 * missing, this class adds none of these beans.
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

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 会员相关的默认配置类
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.vip", havingValue = "BASE")
public class VipBaseDataConfiger extends VipDataConfiger {

    /**
     * Overriding the method and annotating it here is what turns the parent's plain factory method
     * into a bean, because the parent class carries no Spring annotations.
     */
    @Override
    @Bean
    public VipSaleBS onVipSaleBS() {
        return super.onVipSaleBS();
    }

    @Override
    @Bean
    public ZBVipSaleBS onZBVipSaleBS() {
        return super.onZBVipSaleBS();
    }

    @Override
    @Bean
    public SkpVipSaleBS onSkpVipSaleBS() {
        return super.onSkpVipSaleBS();
    }

    @Override
    @Bean
    public SkpVipService onSkpVipService() {
        return super.onSkpVipService();
    }

    @Override
    @Bean
    public R10VipSaleBS onR10VipSaleBS() {
        return super.onR10VipSaleBS();
    }

    @Override
    @Bean
    public R10VipService onR10VipService() {
        return super.onR10VipService();
    }

    @Override
    @Bean
    public V3VipSaleBS onV3VipSaleBS() {
        return super.onV3VipSaleBS();
    }

    /**
     * The V3 DAO is registered next to the services, so any code that injects V3VipSaleDao depends
     * on this configuration being active.
     */
    @Override
    @Bean
    public V3VipSaleDao onV3VipSaleDao() {
        return super.onV3VipSaleDao();
    }
}
