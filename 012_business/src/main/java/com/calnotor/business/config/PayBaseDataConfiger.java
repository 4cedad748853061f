/*
 * Registers the pay service's beans when localize.type.pay is BASE. Most methods override
 * PayDataConfiger and simply return the parent's object; adding @Bean is what turns the parent's
 * choice into a bean. The remaining methods construct their implementations directly. Bean names
 * follow the method names, so anything injected by name depends on these exact method names. This
 * class and PayBaseDataConfiger_WSLF require different values of the same property, so at most one
 * of the two is loaded.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.CrmFlCouponSaleDao;
import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
import com.calnotor.business.dao.V3MzkSaleDao;
import com.calnotor.business.dao.V3PointSaleDao;
import com.calnotor.business.dao.impl.CrmFlCouponSaleDaoImpl;
import com.calnotor.business.dao.impl.V3MzkSaleDaoImpl;
import com.calnotor.business.dao.impl.V3PointSaleDaoImpl;
import com.calnotor.business.service.ALiMzkSaleBS;
import com.calnotor.business.service.ALiMzkService;
import com.calnotor.business.service.AllVpaySaleBS;
import com.calnotor.business.service.BestPaySaleBS;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.CouponSaleBS;
import com.calnotor.business.service.CrmFlCouponSaleBS;
import com.calnotor.business.service.DFSaleBS;
import com.calnotor.business.service.EraJayaCouponSaleBS;
import com.calnotor.business.service.EraJayaPointSaleBs;
import com.calnotor.business.service.ErajayaSaleBS;
import com.calnotor.business.service.GiftCardSaleBS;
import com.calnotor.business.service.MbCouponSaleBS;
import com.calnotor.business.service.MbMzkSaleBS;
import com.calnotor.business.service.MlMzkSaleBS;
import com.calnotor.business.service.MlMzkService;
import com.calnotor.business.service.MzCouponSaleBS;
import com.calnotor.business.service.MzkSaleBS;
import com.calnotor.business.service.PaySaleBS;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.service.R10CouponSaleBS;
import com.calnotor.business.service.R10PointSaleBS;
import com.calnotor.business.service.SjMzkSaleBS;
import com.calnotor.business.service.SkpCodeCouponSaleBS;
import com.calnotor.business.service.SkpCouponSaleBS;
import com.calnotor.business.service.SkpKdSaleBS;
import com.calnotor.business.service.SkpMzkSaleBS;
import com.calnotor.business.service.SkpMzkService;
import com.calnotor.business.service.SkpTradeService;
import com.calnotor.business.service.SzyktSaleBS;
import com.calnotor.business.service.TgCouponSaleBS;
import com.calnotor.business.service.V3MzkSaleBS;
import com.calnotor.business.service.V3PointSaleBS;
import com.calnotor.business.service.YktSaleBS;
import com.calnotor.business.service.ZexSaleBS;
import com.calnotor.business.service.ZhongBaio2oService;
import com.calnotor.business.service.impl.BestPaySaleBSImpl;
import com.calnotor.business.service.impl.CrmFlCouponSaleServiceIml;
import com.calnotor.business.service.impl.EraJayaCouponSaleBSImpl;
import com.calnotor.business.service.impl.EraJayaPointSaleBsImpl;
import com.calnotor.business.service.impl.ErajayaSaleBSImpl;
import com.calnotor.business.service.impl.GiftCardSaleBSImpl;
import com.calnotor.business.service.impl.MbCouponSaleBSImpl;
import com.calnotor.business.service.impl.MbMzkSaleBSImpl;
import com.calnotor.business.service.impl.PointSaleBSImpl;
import com.calnotor.business.service.impl.R10CouponSaleBSImpl;
import com.calnotor.business.service.impl.R10PointSaleBSImpl;
import com.calnotor.business.service.impl.SjMzkSaleBSImpl;
import com.calnotor.business.service.impl.TgCouponSaleServiceIml;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 支付服务默认配置（localize.type.pay=BASE）：声明支付服务各远程服务所用的全部实现
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "BASE")
public class PayBaseDataConfiger extends PayDataConfiger {

    @Override
    @Bean
    public CouponCentreService onCouponCentreService() {
        return super.onCouponCentreService();
    }

    @Override
    @Bean
    public ZhongBaio2oService onZhongBaio2oService() {
        return super.onZhongBaio2oService();
    }

    @Override
    @Bean
    public ALiMzkService onALiMzkService() {
        return super.onALiMzkService();
    }

    /**
     * onCouponSaleBS and onMzkSaleBS keep the parent's objects here, whereas
     * PayBaseDataConfiger_WSLF builds its own MzkSaleBS.
     */
    @Override
    @Bean
    public CouponSaleBS onCouponSaleBS() {
        return super.onCouponSaleBS();
    }

    @Override
    @Bean
    public MzkSaleBS onMzkSaleBS() {
        return super.onMzkSaleBS();
    }

    @Override
    @Bean
    public ALiMzkSaleBS onALiMzkSaleBS() {
        return super.onALiMzkSaleBS();
    }

    /**
     * Under BASE, PaySaleBS also comes from the parent; PayBaseDataConfiger_WSLF returns
     * PaySaleBSImpl_WSLF instead.
     */
    @Override
    @Bean
    public PaySaleBS onPaySaleBS() {
        return super.onPaySaleBS();
    }

    @Override
    @Bean
    public AllVpaySaleBS onAllVpaySaleBS() {
        return super.onAllVpaySaleBS();
    }

    @Override
    @Bean
    public SzyktSaleBS onSzyktSaleBS() {
        return super.onSzyktSaleBS();
    }

    /**
     * The bean is named onWsyktSaleBS even though its type is YktSaleBS. Injection by type is
     * unaffected, but lookups by name must use the method name.
     */
    @Override
    @Bean
    public YktSaleBS onWsyktSaleBS() {
        return super.onWsyktSaleBS();
    }

    @Override
    @Bean
    public ZexSaleBS onZexSaleBS() {
        return super.onZexSaleBS();
    }

    @Override
    @Bean
    public DFSaleBS onDFSaleBS() {
        return super.onDFSaleBS();
    }

    /**
     * The MzkSaleDaoGzyy bean is named onMzlSaleDao, so renaming this method changes the bean
     * name.
     */
    @Override
    @Bean
    public MzkSaleDaoGzyy onMzlSaleDao() {
        return super.onMzlSaleDao();
    }

    @Override
    @Bean
    public MzCouponSaleDaoGzyy onMzCouponSaleDao() {
        return super.onMzCouponSaleDao();
    }

    /**
     * onCouponSaleBSImplGzyy supplies the MzCouponSaleBS bean, alongside the CouponSaleBS bean
     * from onCouponSaleBS.
     */
    @Override
    @Bean
    public MzCouponSaleBS onCouponSaleBSImplGzyy() {
        return super.onCouponSaleBSImplGzyy();
    }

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

    @Bean
    public PointSaleBS onPointSaleBS() {
        return new PointSaleBSImpl();
    }

    /**
     * The two V3 DAOs are registered here next to the V3 sale services that come from the parent.
     */
    @Bean
    public V3MzkSaleDao onV3MzkSaleDao() {
        return new V3MzkSaleDaoImpl();
    }

    @Bean
    public V3PointSaleDao onV3PointSaleDao() {
        return new V3PointSaleDaoImpl();
    }

    /**
     * From here down, every bean is declared in this class but not in PayBaseDataConfiger_WSLF.
     */
    @Bean
    public GiftCardSaleBS onGiftCardSaleBS() {
        return new GiftCardSaleBSImpl();
    }

    /**
     * eraJayaPointSaleBs and eraJayaCouponSaleBS drop the on prefix, so their bean names begin
     * with eraJaya.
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

    @Bean
    public MbMzkSaleBS onMbMzkSaleBS() {
        return new MbMzkSaleBSImpl();
    }

    @Bean
    public MbCouponSaleBS onMbCouponSaleBS() {
        return new MbCouponSaleBSImpl();
    }

    @Bean
    public R10CouponSaleBS onR10CouponSaleBS() {
        return new R10CouponSaleBSImpl();
    }

    @Bean
    public R10PointSaleBS onR10PointSaleBS() {
        return new R10PointSaleBSImpl();
    }

    @Bean
    public SjMzkSaleBS onSjMzkSaleBS() {
        return new SjMzkSaleBSImpl();
    }

    /**
     * TgCouponSaleBS and CrmFlCouponSaleBS are backed by TgCouponSaleServiceIml and
     * CrmFlCouponSaleServiceIml, not by classes following the BSImpl pattern.
     */
    @Bean
    public TgCouponSaleBS onTgCouponSaleBS() {
        return new TgCouponSaleServiceIml();
    }

    @Bean
    public CrmFlCouponSaleBS onCrmFlCouponSaleBS() {
        return new CrmFlCouponSaleServiceIml();
    }

    /**
     * The CrmFl coupon DAO is registered in this class together with its sale service.
     */
    @Bean
    public CrmFlCouponSaleDao onCrmFlCouponSaleDao() {
        return new CrmFlCouponSaleDaoImpl();
    }

    @Bean
    public BestPaySaleBS onBestPaySaleBS() {
        return new BestPaySaleBSImpl();
    }
}
