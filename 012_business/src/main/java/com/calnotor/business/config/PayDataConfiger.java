/*
 * Hands out the payment module's services and DAOs through one factory method per type, and every
 * method builds a fresh object with new on each call. Nothing is cached or shared between calls,
 * so two calls to the same method give two separate instances. A caller that needs one shared
 * instance has to keep the first result itself. The methods read no fields and depend on no call
 * order. A subclass that overrides one method replaces only that implementation, because callers
 * see only the declared return type.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
import com.calnotor.business.dao.impl.MzCouponSaleDaoImplGzyy;
import com.calnotor.business.dao.impl.MzlSaleDaoImplGzyy;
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
import com.calnotor.business.service.impl.ALiMzkSaleBSImpl;
import com.calnotor.business.service.impl.AllVpaySaleBSImpl;
import com.calnotor.business.service.impl.CouponSaleBSImpl;
import com.calnotor.business.service.impl.DFSaleBSImpl;
import com.calnotor.business.service.impl.MlMzkSaleBSImpl;
import com.calnotor.business.service.impl.MzCouponSaleBSImpl;
import com.calnotor.business.service.impl.MzkSaleBSImpl;
import com.calnotor.business.service.impl.PaySaleBSImpl;
import com.calnotor.business.service.impl.SkpCodeCouponSaleBSImpl;
import com.calnotor.business.service.impl.SkpCouponSaleBSImpl;
import com.calnotor.business.service.impl.SkpKdSaleBSImpl;
import com.calnotor.business.service.impl.SkpMzkSaleBSImpl;
import com.calnotor.business.service.impl.SkpTradeServiceImpl;
import com.calnotor.business.service.impl.SzyktSaleBSImpl;
import com.calnotor.business.service.impl.V3MzkSaleServiceIml;
import com.calnotor.business.service.impl.V3PointSaleServiceIml;
import com.calnotor.business.service.impl.YktSaleBSImpl;
import com.calnotor.business.service.impl.ZexSaleBSImpl;

/**
 * 支付服务基础数据配置类：各局点配置类继承后按需覆盖（见 PayBaseDataConfiger_*）
 */
public class PayDataConfiger {

    /**
     * The return type is the concrete class CouponCentreService, not an interface, so an override
     * must return that class or a subclass of it. The same holds for ZhongBaio2oService,
     * ALiMzkService, SkpMzkService and MlMzkService.
     */
    public CouponCentreService onCouponCentreService() {
        return new CouponCentreService();
    }

    public ZhongBaio2oService onZhongBaio2oService() {
        return new ZhongBaio2oService();
    }

    public ALiMzkService onALiMzkService() {
        return new ALiMzkService();
    }

    /**
     * The interface is returned and CouponSaleBSImpl is created behind it, so callers compile only
     * against CouponSaleBS.
     */
    public CouponSaleBS onCouponSaleBS() {
        return new CouponSaleBSImpl();
    }

    public MzkSaleBS onMzkSaleBS() {
        return new MzkSaleBSImpl();
    }

    public ALiMzkSaleBS onALiMzkSaleBS() {
        return new ALiMzkSaleBSImpl();
    }

    public PaySaleBS onPaySaleBS() {
        return new PaySaleBSImpl();
    }

    public AllVpaySaleBS onAllVpaySaleBS() {
        return new AllVpaySaleBSImpl();
    }

    public SzyktSaleBS onSzyktSaleBS() {
        return new SzyktSaleBSImpl();
    }

    /**
     * The method name onWsyktSaleBS and its return type YktSaleBS differ, so an override must keep
     * this exact method name to take effect.
     */
    public YktSaleBS onWsyktSaleBS() {
        return new YktSaleBSImpl();
    }

    public ZexSaleBS onZexSaleBS() {
        return new ZexSaleBSImpl();
    }

    public DFSaleBS onDFSaleBS() {
        return new DFSaleBSImpl();
    }

    /**
     * The method is named onMzlSaleDao and builds MzlSaleDaoImplGzyy, but it is typed as
     * MzkSaleDaoGzyy. An override must keep this name and return type.
     */
    public MzkSaleDaoGzyy onMzlSaleDao() {
        return new MzlSaleDaoImplGzyy();
    }

    public MzCouponSaleDaoGzyy onMzCouponSaleDao() {
        return new MzCouponSaleDaoImplGzyy();
    }

    /**
     * Despite the name onCouponSaleBSImplGzyy, it returns MzCouponSaleBS backed by
     * MzCouponSaleBSImpl, not CouponSaleBS; onCouponSaleBS is the separate method for that
     * interface.
     */
    public MzCouponSaleBS onCouponSaleBSImplGzyy() {
        return new MzCouponSaleBSImpl();
    }

    public SkpMzkSaleBS onSkpMzkSaleBS() {
        return new SkpMzkSaleBSImpl();
    }

    public SkpMzkService onSkpMzkService() {
        return new SkpMzkService();
    }

    public SkpCouponSaleBS onSkpCouponSaleBS() {
        return new SkpCouponSaleBSImpl();
    }

    public SkpCodeCouponSaleBS onSkpCodeCouponSaleBS() {
        return new SkpCodeCouponSaleBSImpl();
    }

    public SkpTradeService onSkpTradeService() {
        return new SkpTradeServiceImpl();
    }

    public SkpKdSaleBS onSkpKdSaleBS() {
        return new SkpKdSaleBSImpl();
    }

    public MlMzkSaleBS onMlMzkSaleBS() {
        return new MlMzkSaleBSImpl();
    }

    public MlMzkService onMlMzkService() {
        return new MlMzkService();
    }

    /**
     * Both V3 methods return implementations whose class names end in ServiceIml, typed as
     * V3MzkSaleBS and V3PointSaleBS.
     */
    public V3MzkSaleBS onV3MzkSaleBS() {
        return new V3MzkSaleServiceIml();
    }

    public V3PointSaleBS onV3PointSaleBS() {
        return new V3PointSaleServiceIml();
    }
}
