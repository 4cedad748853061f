/*
 * Supplies the promotion beans when localize.type.promotion equals XHD, on top of
 * PromotionDataConfiger. Besides its own base promotion calculator, it reuses the WSLF Mss
 * promotion service. It also adds a V3GetSalekhjeDao bean backed by V3GetSalekhjeDaoImpl_XHD. The
 * promotion centre and manual discount beans delegate to the parent's factory methods.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.V3GetSalekhjeDao;
import com.calnotor.business.dao.impl.localize.V3GetSalekhjeDaoImpl_XHD;
import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfMssServiceImpl_WSLF;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_XHD;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "XHD")
public class PromotionBaseDataConfiger_XHD  extends PromotionDataConfiger {

    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_XHD();
    }

    @Bean
    public V3GetSalekhjeDao onV3GetSalekhjeDao(){
        return new V3GetSalekhjeDaoImpl_XHD();
    }

    @Bean
    public PromotionOfMssService onPromotionOfMssService (){
        return new PromotionOfMssServiceImpl_WSLF();
    }

    @Bean
    public PromotionCentreService onPromotionCentreService () {
        return super.onPromotionCentreService ();
    }

    @Bean
    public ManualDiscountService onManualDiscount() {
        return super.onManualDiscount ();
    }
}
