/*
 * Builds the payment, card and coupon service beans used when the property localize.type.pay
 * equals ERAJAYA. Spring skips the whole class when that property is missing or holds another
 * value. Most methods override the parent configuration and return the parent's object unchanged,
 * so those beans behave as in the base setup. The card sale and payment sale beans use the WSLF
 * localized implementations. The point service, the two V3 DAOs, the gift card service and the
 * three EraJaya services are built here with new. Each @Bean method runs once per context under
 * the default singleton scope, and its method name becomes the bean name.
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
import com.calnotor.business.service.EraJayaCouponSaleBS;
import com.calnotor.business.service.EraJayaPointSaleBs;
import com.calnotor.business.service.ErajayaSaleBS;
import com.calnotor.business.service.GiftCardSaleBS;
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
import com.calnotor.business.service.impl.EraJayaCouponSaleBSImpl;
import com.calnotor.business.service.impl.EraJayaPointSaleBsImpl;
import com.calnotor.business.service.impl.ErajayaSaleBSImpl;
import com.calnotor.business.service.impl.GiftCardSaleBSImpl;
import com.calnotor.business.service.impl.PointSaleBSImpl;
import com.calnotor.business.service.localize.MzkSaleBSImpl_WSLF;
import com.calnotor.business.service.localize.PaySaleBSImpl_WSLF;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The condition is checked before any method here is used, so with localize.type.pay=ERAJAYA an
 * injection point of type PaySaleBS receives the PaySaleBSImpl_WSLF built below, and with any
 * other value none of these beans exist.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "ERAJAYA")
public class PayBaseDataConfiger_ERAJAYA extends PayDataConfiger
{
    /**
     * From here on, each override that calls super hands back whatever the parent method builds;
     * changing one of these bodies changes that bean for ERAJAYA only.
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

    /**
     * Replaces the parent's card sale object with the WSLF localized one; WHSC, ZSCS and ZZBH make
     * the same choice.
     */
    @Override
    @Bean
    public MzkSaleBS onMzkSaleBS()
    {
        return new MzkSaleBSImpl_WSLF();
    }

    @Override
    @Bean
    public ALiMzkSaleBS onALiMzkSaleBS()
    {
        return super.onALiMzkSaleBS();
    }

    /**
     * Payment sale also uses the WSLF localized implementation; ZSCS and MSR10 are the shown
     * configurations that pick a different class here.
     */
    @Override
    @Bean
    public PaySaleBS onPaySaleBS()
    {
        return new PaySaleBSImpl_WSLF();
    }

    /**
     * The parent's AllVpaySaleBS is kept here, whereas WHSC, SJGW and ZZBH substitute their own
     * implementation.
     */
    @Override
    @Bean
    public AllVpaySaleBS onAllVpaySaleBS()
    {
        return super.onAllVpaySaleBS();
    }

    /**
     * The Szykt, Wsykt and Zex beans come from the parent; among the shown configurations only
     * ZSCS builds them itself.
     */
    @Override
    @Bean
    public SzyktSaleBS onSzyktSaleBS()
    {
        return super.onSzyktSaleBS();
    }

    @Override
    @Bean
    public YktSaleBS onWsyktSaleBS()
    {
        return super.onWsyktSaleBS();
    }

    @Override
    @Bean
    public ZexSaleBS onZexSaleBS()
    {
        return super.onZexSaleBS();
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
        return super.onDFSaleBS();
    }

    /**
     * The two Gzyy-named DAOs and the matching coupon sale bean come from the parent unchanged.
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

    /**
     * All Skp, Ml and V3 sale services below are taken from the parent as they are.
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

    /**
     * Both V3 DAO beans are constructed here rather than inherited, so each context gets one
     * instance of each.
     */
    @Bean
    public V3MzkSaleDao onV3MzkSaleDao()
    {
        return new V3MzkSaleDaoImpl();
    }

    @Bean
    public V3PointSaleDao onV3PointSaleDao()
    {
        return new V3PointSaleDaoImpl();
    }

    /**
     * The gift card and EraJaya beans appear in no other shown configuration, so they do not exist
     * when localize.type.pay has another value.
     */
    @Bean
    public GiftCardSaleBS onGiftCardSaleBS() {
        return new GiftCardSaleBSImpl();
    }

    /**
     * The bean name is taken from the method name, so this bean is eraJayaPointSaleBs and the
     * coupon bean is eraJayaCouponSaleBS, without the "on" prefix the other methods use. Any
     * lookup by name must use these exact strings.
     */
    @Bean
    public EraJayaPointSaleBs eraJayaPointSaleBs() {
        return new EraJayaPointSaleBsImpl();
    }

    @Bean
    public ErajayaSaleBS onErajayaSaleBS() {
        return new ErajayaSaleBSImpl();
    }

    @Bean
    public EraJayaCouponSaleBS eraJayaCouponSaleBS() {
        return new EraJayaCouponSaleBSImpl();
    }
}
