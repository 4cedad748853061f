package com.calnotor.business.config;

import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
import com.calnotor.business.dao.PointsSaleDaoGzyy;
import com.calnotor.business.dao.impl.PointsSaleDaoImplGzyy;
import com.calnotor.business.service.ALiMzkSaleBS;
import com.calnotor.business.service.ALiMzkService;
import com.calnotor.business.service.AllVpaySaleBS;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.CouponSaleBS;
import com.calnotor.business.service.DFSaleBS;
import com.calnotor.business.service.MzCouponSaleBS;
import com.calnotor.business.service.MzkSaleBS;
import com.calnotor.business.service.PaySaleBS;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.service.SzyktSaleBS;
import com.calnotor.business.service.YktSaleBS;
import com.calnotor.business.service.ZexSaleBS;
import com.calnotor.business.service.ZhongBaio2oService;
import com.calnotor.business.service.impl.gzyy.MzkSaleServiceImlGzyy;
import com.calnotor.business.service.impl.gzyy.PointSaleBSImplGzyy;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Active only when localize.type.pay is GZYY, a different property from the localize.type switch
 * used by the other localized configs, so both can be set at once.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "GZYY")
public class PayDataBaseConfiger_GZYY extends PayDataConfiger{

    @Bean
    @Override
    public CouponCentreService onCouponCentreService() {
        return super.onCouponCentreService();
    }

    @Bean
    @Override
    public ZhongBaio2oService onZhongBaio2oService() {
        return super.onZhongBaio2oService();
    }

    @Bean
    @Override
    public ALiMzkService onALiMzkService(){
        return super.onALiMzkService();
    }

    @Bean
    @Override
    public CouponSaleBS onCouponSaleBS() {
        return super.onCouponSaleBS();
    }

    @Bean
    @Override
    public ALiMzkSaleBS onALiMzkSaleBS() {
        return super.onALiMzkSaleBS();
    }

    @Bean
    @Override
    public PaySaleBS onPaySaleBS() {
        return super.onPaySaleBS();
    }

    @Bean
    @Override
    public AllVpaySaleBS onAllVpaySaleBS() {
        return super.onAllVpaySaleBS();
    }

    @Bean
    @Override
    public SzyktSaleBS onSzyktSaleBS() {
        return super.onSzyktSaleBS();
    }

    @Bean
    @Override
    public YktSaleBS onWsyktSaleBS() {
        return super.onWsyktSaleBS();
    }

    @Bean
    @Override
    public ZexSaleBS onZexSaleBS() {
        return super.onZexSaleBS();
    }

    @Bean
    @Override
    public DFSaleBS onDFSaleBS() {
        return super.onDFSaleBS();
    }

    /**
     * Replaces the parent's stored value card service with the GZYY implementation.
     */
    @Bean
    @Override
    public MzkSaleBS onMzkSaleBS() {
        return new MzkSaleServiceImlGzyy();
    }

    @Bean
    public PointSaleBS onPointSaleBS() {
        return new PointSaleBSImplGzyy();
    }

    /**
     * The points DAO built here reads SP_SENDJF, SP_SENDJFIn and SP_SENDJFOut with no defaults, so
     * startup fails if any of them is missing.
     */
    @Bean
    public PointsSaleDaoGzyy onPointsSaleDao() {
        return new PointsSaleDaoImplGzyy();
    }

    @Bean
    @Override
    public MzkSaleDaoGzyy onMzlSaleDao() {
        return super.onMzlSaleDao();
    }

    @Bean
    @Override
    public MzCouponSaleDaoGzyy onMzCouponSaleDao() {
        return super.onMzCouponSaleDao();
    }

    /**
     * The method name differs from the MzCouponSaleBS type it returns; callers that look the bean
     * up by name must use this method name.
     */
    @Bean
    @Override
    public MzCouponSaleBS onCouponSaleBSImplGzyy() {
        return super.onCouponSaleBSImplGzyy();
    }


}
