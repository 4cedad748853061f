/*
 * Spring configuration that, only when the property localize.type.pay equals GZYY, registers the
 * payment, card, coupon and points service beans plus the DAO beans they work with. Most factory
 * methods re-declare one inherited from PayDataConfiger and simply return its result. The card
 * sale service, the points sale service and its DAO, and the two V3 DAOs are built here with new
 * instead. Because every object is returned from a @Bean method, Spring still fills its @Autowired
 * and @Value fields, which is how the GZYY DAOs get their JdbcTemplate, DbTools and stored
 * procedure settings.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.MzCouponSaleDaoGzyy;
import com.calnotor.business.dao.MzkSaleDaoGzyy;
import com.calnotor.business.dao.PointsSaleDaoGzyy;
import com.calnotor.business.dao.V3MzkSaleDao;
import com.calnotor.business.dao.V3PointSaleDao;
import com.calnotor.business.dao.impl.PointsSaleDaoImplGzyy;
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
import com.calnotor.business.service.impl.gzyy.MzkSaleServiceImlGzyy;
import com.calnotor.business.service.impl.gzyy.PointSaleBSImplGzyy;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Keyed on localize.type.pay, not on localize.type like the other localized configurations, so it
 * is switched on by a separate property.
 */
@Configuration
@ConditionalOnProperty(name = "localize.type.pay", havingValue = "GZYY")
public class PayDataBaseConfiger_GZYY extends PayDataConfiger{

    /**
     * Bean names follow the method name, so an override here replaces the inherited definition
     * under the same name instead of adding a second bean of that type; the object itself comes
     * entirely from the parent method.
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
     * Unlike the neighbouring overrides, this one does not call super: the GZYY card sale service
     * takes the place of whatever the parent would return.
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

    @Bean
    public PointsSaleDaoGzyy onPointsSaleDao() {
        return new PointsSaleDaoImplGzyy();
    }

    /**
     * The card DAO comes from the parent; its findmzk, sendmzk and findmzkinfo calls are the
     * stored procedure wrappers typed by MzkSaleDaoGzyy.
     */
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

    @Bean
    @Override
    public MzCouponSaleBS onCouponSaleBSImplGzyy() {
        return super.onCouponSaleBSImplGzyy();
    }

    @Bean
    @Override
    public SkpMzkSaleBS onSkpMzkSaleBS() {
        return super.onSkpMzkSaleBS();
    }

    @Bean
    @Override
    public SkpMzkService onSkpMzkService() {
        return super.onSkpMzkService();
    }

    @Bean
    @Override
    public SkpCouponSaleBS onSkpCouponSaleBS() {
        return super.onSkpCouponSaleBS();
    }

    @Bean
    @Override
    public SkpCodeCouponSaleBS onSkpCodeCouponSaleBS() {
        return super.onSkpCodeCouponSaleBS();
    }

    @Bean
    @Override
    public SkpTradeService onSkpTradeService() {
        return super.onSkpTradeService();
    }

    @Bean
    @Override
    public SkpKdSaleBS onSkpKdSaleBS() {
        return super.onSkpKdSaleBS();
    }

    @Bean
    @Override
    public MlMzkSaleBS onMlMzkSaleBS() {
        return super.onMlMzkSaleBS();
    }

    @Bean
    @Override
    public MlMzkService onMlMzkService() {
        return super.onMlMzkService();
    }

    @Bean
    @Override
    public V3MzkSaleBS onV3MzkSaleBS() {
        return super.onV3MzkSaleBS();
    }

    @Bean
    @Override
    public V3PointSaleBS onV3PointSaleBS() {
        return super.onV3PointSaleBS();
    }

    /**
     * The V3 card and points DAOs are plain implementations created here rather than inherited.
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
