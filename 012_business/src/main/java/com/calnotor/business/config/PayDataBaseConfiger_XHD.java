/*
 * Spring configuration active only when localize.type equals XHD. Starting from the
 * PayBaseDataConfiger_WSLF beans, it swaps in XHD versions of the V3 points service, the V3 points
 * and card DAOs, the all-payments service and the coupon sale service. It also adds CRM coupon and
 * Tg coupon beans.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.CrmFlCouponSaleDao;
import com.calnotor.business.dao.V3MzkSaleDao;
import com.calnotor.business.dao.V3PointSaleDao;
import com.calnotor.business.dao.impl.CrmFlCouponSaleDaoImpl;
import com.calnotor.business.dao.impl.xhd.V3MzkSaleDaoImpl_XHD;
import com.calnotor.business.dao.impl.xhd.V3PointSaleDaoImpl_XHD;
import com.calnotor.business.service.AllVpaySaleBS;
import com.calnotor.business.service.CouponSaleBS;
import com.calnotor.business.service.CrmFlCouponSaleBS;
import com.calnotor.business.service.TgCouponSaleBS;
import com.calnotor.business.service.V3PointSaleBS;
import com.calnotor.business.service.impl.CrmFlCouponSaleServiceIml;
import com.calnotor.business.service.impl.TgCouponSaleServiceIml;
import com.calnotor.business.service.impl.xhd.AllVpaySaleBSImpl_XHD;
import com.calnotor.business.service.impl.xhd.CouponSaleBSImpl_XHD;
import com.calnotor.business.service.impl.xhd.V3PointSaleServiceIml_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type", havingValue = "XHD")
public class PayDataBaseConfiger_XHD extends PayBaseDataConfiger_WSLF {
    /**
     * New CRM coupon sale bean, paired with the CRM coupon DAO registered right after it.
     */
    @Bean
    public CrmFlCouponSaleBS onCrmFlCouponSaleBS() {
        return new CrmFlCouponSaleServiceIml();
    }

    @Bean
    public CrmFlCouponSaleDao onCrmFlCouponSaleDao() {
        return new CrmFlCouponSaleDaoImpl();
    }
    /**
     * Overridden with the same name, so this XHD points service stands in for the inherited bean
     * instead of adding a second one.
     */
    @Override
    @Bean
    public V3PointSaleBS onV3PointSaleBS() {
        return new V3PointSaleServiceIml_XHD();
    }

    @Override
    @Bean
    public V3PointSaleDao onV3PointSaleDao() {
        return new V3PointSaleDaoImpl_XHD();
    }

    @Override
    @Bean
    public V3MzkSaleDao onV3MzkSaleDao() {
        return new V3MzkSaleDaoImpl_XHD();
    }

    /**
     * Overrides the inherited factory so that calls to it yield the XHD implementation.
     */
    @Override
    public AllVpaySaleBS onAllVpaySaleBS() {
        return new AllVpaySaleBSImpl_XHD();
    }

    @Override
    public CouponSaleBS onCouponSaleBS() {
        return new CouponSaleBSImpl_XHD();
    }
    @Bean
    public TgCouponSaleBS onTgCouponSaleBS(){
        return new TgCouponSaleServiceIml();
    }
}
