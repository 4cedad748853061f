/*
 * Registers the same set of payment, card and coupon service and DAO beans as the SKP
 * configuration, active only when localize.type equals XJYH. Most methods re-declare a
 * PayDataConfiger factory method with @Bean and return super's result, so the parent decides how
 * each instance is built. Three services differ from the parent: MzkSaleBS and PaySaleBS come from
 * the _WSLF localized classes, and AllVpaySaleBS comes from AllVpaySaleBSImpl_XJYH, which is the
 * one bean where this class and the SKP configuration differ. The point-sale service and both V3
 * DAOs are constructed directly.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
import com.calnotor.business.dao.V3MzkSaleDao;
import com.calnotor.business.dao.V3PointSaleDao;
import com.calnotor.business.dao.impl.V3MzkSaleDaoImpl;
import com.calnotor.business.dao.impl.V3PointSaleDaoImpl;
import com.calnotor.business.service.ALiMzkSaleBS;
import com.calnotor.business.service.ALiMzkService;
import com.calnotor.business.service.AllVpaySaleBS;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.CouponSaleBS;
import com.calnotor.business.service.DFSaleBS;
import com.calnotor.business.service.MlMzkSaleBS;
import com.calnotor.business.service.MlMzkService;
import com.calnotor.business.service.MzCouponSaleBS;
import com.calnotor.business.service.MzkSaleBS;
import com.calnotor.business.service.PaySaleBS;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.service.SkpCodeCouponSaleBS;
import com.calnotor.business.service.SkpCouponSaleBS;
import com.calnotor.business.service.SkpKdSaleBS;
import com.calnotor.business.service.SkpMzkSaleBS;
import com.calnotor.business.service.SkpMzkService;
import com.calnotor.business.service.SkpTradeService;
import com.calnotor.business.service.SzyktSaleBS;
import com.calnotor.business.service.V3MzkSaleBS;
import com.calnotor.business.service.V3PointSaleBS;
import com.calnotor.business.service.YktSaleBS;
import com.calnotor.business.service.ZexSaleBS;
import com.calnotor.business.service.ZhongBaio2oService;
import com.calnotor.business.service.impl.PointSaleBSImpl;
import com.calnotor.business.service.localize.AllVpaySaleBSImpl_XJYH;
import com.calnotor.business.service.localize.MzkSaleBSImpl_WSLF;
import com.calnotor.business.service.localize.PaySaleBSImpl_WSLF;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description 每个局点都有配置支付服务
 */
@Configuration
@ConditionalOnProperty(name = "localize.type",havingValue = "XJYH")
public class PayBaseDataConfiger_XJYH extends PayDataConfiger {

    /**
     * Because only one localize.type value can match, at most one of the SKP and XJYH
     * configurations registers these method-named beans, so their identical names do not collide.
     */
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
    public ALiMzkService onALiMzkService() {
        return super.onALiMzkService();
    }

    @Bean
    @Override
    public CouponSaleBS onCouponSaleBS() {
        return super.onCouponSaleBS();
    }

    /**
     * Uses the _WSLF card-sale implementation in place of the parent's, the same choice the SKP
     * configuration makes.
     */
    @Override
    @Bean
    public MzkSaleBS onMzkSaleBS() {
        return new MzkSaleBSImpl_WSLF();
    }


    @Bean
    @Override
    public ALiMzkSaleBS onALiMzkSaleBS() {
        return super.onALiMzkSaleBS();
    }

    /**
     * The pay-sale service also comes from the _WSLF class instead of super.
     */
    @Override
    @Bean
    public PaySaleBS onPaySaleBS() {
        return new PaySaleBSImpl_WSLF();
    }

    /**
     * Returns the XJYH-specific implementation instead of the parent's; the SKP configuration
     * delegates to super here, so changes to AllVpaySaleBSImpl_XJYH affect only this deployment.
     */
    @Bean
    @Override
    public AllVpaySaleBS onAllVpaySaleBS() {
        return new AllVpaySaleBSImpl_XJYH();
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
    public PointSaleBS onPointSaleBS() {
        return new PointSaleBSImpl();
    }

    @Bean
    @Override
    public DFSaleBS onDFSaleBS() {
        return super.onDFSaleBS();
    }


    /**
     * The method name onMzlSaleDao differs from its MzkSaleDaoGzyy return type; the default bean
     * name is the method name.
     */
    @Override
    @Bean
    public MzkSaleDaoGzyy onMzlSaleDao() {
        return super.onMzlSaleDao();
    }

    @Bean
    @Override
    public MzCouponSaleDaoGzyy onMzCouponSaleDao() {
        return super.onMzCouponSaleDao();
    }

    /**
     * Returns MzCouponSaleBS under the method name onCouponSaleBSImplGzyy.
     */
    @Bean
    @Override
    public MzCouponSaleBS onCouponSaleBSImplGzyy() {
        return super.onCouponSaleBSImplGzyy();
    }

    /**
     * The Skp, Ml and V3 service beans that follow all delegate to the parent unchanged.
     */
    @Override
    @Bean
    public SkpMzkSaleBS onSkpMzkSaleBS() {
        return super.onSkpMzkSaleBS();
    }

    @Override
    @Bean
    public SkpMzkService onSkpMzkService() {
        return super.onSkpMzkService();
    }

    @Override
    @Bean
    public SkpCouponSaleBS onSkpCouponSaleBS() {
        return super.onSkpCouponSaleBS();
    }

    @Override
    @Bean
    public SkpCodeCouponSaleBS onSkpCodeCouponSaleBS() {
        return super.onSkpCodeCouponSaleBS();
    }

    @Override
    @Bean
    public SkpTradeService onSkpTradeService() {
        return super.onSkpTradeService();
    }


    @Override
    @Bean
    public SkpKdSaleBS onSkpKdSaleBS() {
        return super.onSkpKdSaleBS();
    }

    @Override
    @Bean
    public MlMzkSaleBS onMlMzkSaleBS() {
        return super.onMlMzkSaleBS();
    }

    @Override
    @Bean
    public MlMzkService onMlMzkService() {
        return super.onMlMzkService();
    }

    @Override
    @Bean
    public V3MzkSaleBS onV3MzkSaleBS() {
        return super.onV3MzkSaleBS();
    }

    @Override
    @Bean
    public V3PointSaleBS onV3PointSaleBS() {
        return super.onV3PointSaleBS();
    }

    /**
     * The V3 DAOs, unlike the V3 services, are instantiated here rather than taken from the
     * parent.
     */
    @Bean
    public V3MzkSaleDao onV3MzkSaleDao() {
        return new V3MzkSaleDaoImpl();
    }

    @Bean
    public V3PointSaleDao onV3PointSaleDao() {
        return new V3PointSaleDaoImpl();
    }
}
