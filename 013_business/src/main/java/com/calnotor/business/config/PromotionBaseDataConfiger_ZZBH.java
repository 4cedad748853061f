/*
 * Registers the promotion beans when localize.type.promotion equals ZZBH, on top of
 * PromotionDataConfiger. The base promotion calculator is CalcPopSaleBSImpl_ZZBH, and the Mss
 * service reuses the WSLF implementation. The manual discount, promotion centre and Roc beans
 * delegate to the parent. It also declares a V3GetSalekhjeDao bean, backed by the generic
 * V3GetSalekhjeDaoImpl rather than the XHD one.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.V3GetSalekhjeDao;
import com.calnotor.business.dao.impl.V3GetSalekhjeDaoImpl;
import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.service.cust.PromotionCentreService;
import com.calnotor.business.service.cust.PromotionOfMssServiceImpl_WSLF;
import com.calnotor.business.service.cust.PromotionOfRocServiceImpl;
import com.calnotor.business.service.localize.CalcPopSaleBSImpl_ZZBH;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "localize.type.promotion", havingValue = "ZZBH")
public class PromotionBaseDataConfiger_ZZBH extends PromotionDataConfiger{


    @Bean
    public PromotionBaseService onPromotionBaseService() {
        return new CalcPopSaleBSImpl_ZZBH();
    }

    @Bean
    public ManualDiscountService onManualDiscount () {
        return super.onManualDiscount ();
    }

    @Bean
    public PromotionCentreService onPromotionCentreService () {
        return super.onPromotionCentreService ();
    }

    @Bean
    public PromotionOfMssService onPromotionOfMssService (){
        return new PromotionOfMssServiceImpl_WSLF();
    }
    @Bean
    public PromotionOfRocServiceImpl onPromotionOfRocServiceImpl (){
        return super.onPromotionOfRocServiceImpl ();
    }

    /**
     * The XHD configuration uses the same bean method name. Both classes depend on different
     * values of one property, so only one of these DAO beans loads.
     */
    @Bean
    public V3GetSalekhjeDao onV3GetSalekhjeDao(){
        return new V3GetSalekhjeDaoImpl();
    }

}
