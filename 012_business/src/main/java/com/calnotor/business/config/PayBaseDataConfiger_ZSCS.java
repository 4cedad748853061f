package com.calnotor.business.config;

import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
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
import com.calnotor.business.service.impl.DFSaleBSImpl;
import com.calnotor.business.service.impl.PointSaleBSImpl;
import com.calnotor.business.service.impl.SzyktSaleBSImpl;
import com.calnotor.business.service.impl.YktSaleBSImpl;
import com.calnotor.business.service.impl.ZexSaleBSImpl;
import com.calnotor.business.service.localize.MzkSaleBSImpl_WSLF;
import com.calnotor.business.service.localize.PaySaleBSImpl_ZSCS;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Active only when localize.type.pay is ZSCS. Unlike the other configurations here, it builds the
 * card, pay and several sale services directly instead of taking them from the parent.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "ZSCS")
public class PayBaseDataConfiger_ZSCS extends PayDataConfiger
{
    @Override
    @Bean
    public CouponCentreService onCouponCentreService()
    {
        return super.onCouponCentreService();
    }

    @Override
    @Bean
    public ZhongBaio2oService onZhongBaio2oService()
    {
        return super.onZhongBaio2oService();
    }

    @Override
    @Bean
    public ALiMzkService onALiMzkService()
    {
        return super.onALiMzkService();
    }

    @Override
    @Bean
    public CouponSaleBS onCouponSaleBS()
    {
        return super.onCouponSaleBS();
    }

    @Override
    @Bean
    public MzkSaleBS onMzkSaleBS()
    {
        // The card sale service reuses the WSLF implementation, while pay sale uses the ZSCS one.
        return new MzkSaleBSImpl_WSLF();
    }

    @Override
    @Bean
    public ALiMzkSaleBS onALiMzkSaleBS()
    {
        return super.onALiMzkSaleBS();
    }

    @Override
    @Bean
    public PaySaleBS onPaySaleBS()
    {
        return new PaySaleBSImpl_ZSCS();
    }
    
    /**
     * 全民付企业 实现类
     * @return
     */
    @Override
    @Bean
    public AllVpaySaleBS onAllVpaySaleBS()
    {
        return super.onAllVpaySaleBS();
    }

    /**
     * The Szykt, Ykt, Zex and DF services are built directly from their impl classes, so changes
     * made to the parent's versions do not reach ZSCS.
     */
    @Override
    @Bean
    public SzyktSaleBS onSzyktSaleBS()
    {
        return new SzyktSaleBSImpl();
    }

    @Override
    @Bean
    public YktSaleBS onWsyktSaleBS()
    {
        return new YktSaleBSImpl();
    }

    @Override
    @Bean
    public ZexSaleBS onZexSaleBS()
    {
        return new ZexSaleBSImpl();
    }

    @Bean
    public PointSaleBS onPointSaleBS()
    {
        return new PointSaleBSImpl();
    }

    @Override
    @Bean
    public DFSaleBS onDFSaleBS()
    {
        return new DFSaleBSImpl();
    }

    /**
     * No Skp, Ml or V3 beans are declared here; anything that injects those types needs the parent
     * or another configuration to supply them.
     */
    @Override
    @Bean
    public MzkSaleDaoGzyy onMzlSaleDao()
    {
        return super.onMzlSaleDao();
    }

    @Override
    @Bean
    public MzCouponSaleDaoGzyy onMzCouponSaleDao()
    {
        return super.onMzCouponSaleDao();
    }

    @Override
    @Bean
    public MzCouponSaleBS onCouponSaleBSImplGzyy()
    {
        return super.onCouponSaleBSImplGzyy();
    }
}
