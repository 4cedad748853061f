/*
 * Builds the payment, card and coupon service beans used when localize.type.pay equals ZSCS. More
 * beans are constructed directly here than in the other shown configurations. Szykt, Ykt, Zex, DF
 * and point sale are each created with new, payment sale uses PaySaleBSImpl_ZSCS, and card sale
 * uses the WSLF class. The Skp, Ml, V3 service and Gzyy-named beans come from the parent, and the
 * V3 DAOs are built here.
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
 * Spring loads this class only when localize.type.pay is ZSCS; a missing property leaves all of it
 * unregistered.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "ZSCS")
public class PayBaseDataConfiger_ZSCS extends PayDataConfiger
{
    /**
     * The coupon centre, ZhongBai, ALi and coupon sale beans are the parent's objects returned
     * unchanged.
     */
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
        // Card sale uses the WSLF localized implementation, shared with ERAJAYA, WHSC and ZZBH.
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
        // With localize.type.pay=ZSCS, an injection point of type PaySaleBS receives
        // PaySaleBSImpl_ZSCS; no other shown configuration uses this class.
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
        // Despite the heading above, this keeps the parent's AllVpaySaleBS object, unlike WHSC,
        // SJGW and ZZBH.
        return super.onAllVpaySaleBS();
    }

    @Override
    @Bean
    public SzyktSaleBS onSzyktSaleBS()
    {
        // Szykt, Ykt (returned by onWsyktSaleBS) and Zex are constructed here rather than taken
        // from the parent. This is the only shown configuration that does so.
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
        // Declared without @Override and built directly, as in the other configurations that
        // declare it.
        return new PointSaleBSImpl();
    }

    @Override
    @Bean
    public DFSaleBS onDFSaleBS()
    {
        // The DF sale bean is also built here instead of coming from the parent.
        return new DFSaleBSImpl();
    }

    /**
     * The Skp, Ml and V3 services are the parent's, as on WSLF: the remote services inject them,
     * so without them the line does not start.
     */
    @Override
    @Bean
    public SkpMzkSaleBS onSkpMzkSaleBS()
    {
        return super.onSkpMzkSaleBS();
    }

    @Override
    @Bean
    public SkpMzkService onSkpMzkService()
    {
        return super.onSkpMzkService();
    }

    @Override
    @Bean
    public SkpCouponSaleBS onSkpCouponSaleBS()
    {
        return super.onSkpCouponSaleBS();
    }

    @Override
    @Bean
    public SkpCodeCouponSaleBS onSkpCodeCouponSaleBS()
    {
        return super.onSkpCodeCouponSaleBS();
    }

    @Override
    @Bean
    public SkpTradeService onSkpTradeService()
    {
        return super.onSkpTradeService();
    }

    @Override
    @Bean
    public SkpKdSaleBS onSkpKdSaleBS()
    {
        return super.onSkpKdSaleBS();
    }

    @Override
    @Bean
    public MlMzkSaleBS onMlMzkSaleBS()
    {
        return super.onMlMzkSaleBS();
    }

    @Override
    @Bean
    public MlMzkService onMlMzkService()
    {
        return super.onMlMzkService();
    }

    @Override
    @Bean
    public V3MzkSaleBS onV3MzkSaleBS()
    {
        return super.onV3MzkSaleBS();
    }

    @Override
    @Bean
    public V3PointSaleBS onV3PointSaleBS()
    {
        return super.onV3PointSaleBS();
    }

    @Bean
    public V3MzkSaleDao onV3MzkSaleDao()
    {
        // Both V3 DAOs are created here, one per context.
        return new V3MzkSaleDaoImpl();
    }

    @Bean
    public V3PointSaleDao onV3PointSaleDao()
    {
        return new V3PointSaleDaoImpl();
    }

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
