/*
 * Supplies the order-center service and data-access beans used when the property localize.type
 * equals SKP; with any other value Spring skips the whole class. It extends OrderDataConfiger and
 * re-declares its factory methods. The service-layer beans are built directly from wslf
 * implementation classes, and the sale service comes from the SKP variant in the localize package.
 * The Orders*ModelService data beans just delegate to the parent's factory bodies. Because Spring
 * uses the overriding @Bean method, each bean named here is produced by this class's version, and
 * as default singletons each factory runs once per context.
 */
package com.calnotor.business.config;

import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.dao.wslf.OrdersDetailPopModelService;
import com.calnotor.business.dao.wslf.OrdersExtModelService;
import com.calnotor.business.dao.wslf.OrdersGainDetailModelService;
import com.calnotor.business.dao.wslf.OrdersGainModelService;
import com.calnotor.business.dao.wslf.OrdersMemberModelService;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.dao.wslf.OrdersPrintLogInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUploadInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUseCouponModelService;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.OrderStatisticsService;
import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.service.impl.SkpHdSaleBSImpl;
import com.calnotor.business.service.impl.wslf.OrderCheckServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderDataLocalServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosCommonServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosOuterServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderPosUploadServiceImpl;
import com.calnotor.business.service.impl.wslf.OrderStatisticsServiceImpl;
import com.calnotor.business.service.localize.OrderSaleBSImpl_SKP;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * SKP本地化订单中心配置类
 */

@Configuration
@ConditionalOnProperty(name = "localize.type",havingValue = "SKP")
public class OrderBaseDataConfiger_SKP extends OrderDataConfiger {


    /**
     *  POS家网订单上传接口
     */
    @Override
    @Bean
    public OrderPosOuterService onOrderPosOuterService() {

        // Builds the instance with new instead of calling super, so the parent's factory body is
        // never executed for this bean.
        return new OrderPosOuterServiceImpl();
    }

    /**
     * 实物订单 同步下单至家网中心
     */
    @Override
    @Bean
    public SyncTradeService syncTradeService() {

        // Delegates to super, so SKP gets whatever the parent builds, and a change to the parent
        // factory carries over to this profile unchanged.
        return super.syncTradeService();
    }

    /**
     * 流程服务
     */
    @Override
    @Bean
    public OrderPosUploadService onOrderPosUploadService() {

        return new OrderPosUploadServiceImpl();
    }

    /**
     * 订单公用服务
     */
    @Override
    @Bean
    public OrderPosCommonService onOrderPosCommonService() {

        return new OrderPosCommonServiceImpl();
    }

    /**
     * pos订单统计接口
     */
    @Override
    @Bean
    public OrderStatisticsService onOrderStatisticsService(){

        return new OrderStatisticsServiceImpl();
    }

    /**
     * 本地数据处理,不要远程调用
     */
    @Override
    @Bean
    public OrderDataLocalService onOrderDataLocalService(){

        return new OrderDataLocalServiceImpl();
    }

    /**
     * 校验服务
     */
    @Override
    @Bean
    public OrderCheckService onOrderCheckService(){
        // No super call here either, so checking for SKP is fixed to the wslf implementation
        // class.
        return new OrderCheckServiceImpl();
    }

    /**
     * 销售服务
     */
    @Override
    @Bean
    public OrderSaleBS orderSaleBS() {

        // The only bean here taken from the localize package rather than from wslf or super; this
        // is where SKP gets its own sale behaviour.
        return new OrderSaleBSImpl_SKP();
    }

    /**
     * 订单数据服务
     */
    @Override
    @Bean
    public OrdersDetailModelService onOrdersDetailModelService(){

        // This override and every Orders*ModelService override after it return super's result
        // unchanged, so the SKP data-access layer matches the parent configuration.
        return super.onOrdersDetailModelService();
    }

    /**
     * 订单数据服务
     */
    @Override
    @Bean
    public OrdersDetailPopModelService onOrdersDetailPopModelService(){

        return super.onOrdersDetailPopModelService();
    }

    /**
     * 订单数据服务
     */
    @Override
    @Bean
    public OrdersExtModelService onOrdersExtModelService(){

        return super.onOrdersExtModelService();
    }

    /**
     *订单数据服务
     */
    @Override
    @Bean
    public OrdersGainDetailModelService onOrdersGainDetailModelService(){

        return super.onOrdersGainDetailModelService();
    }

    /**
     * 订单折扣信息
     */
    @Override
    @Bean
    public OrdersGainModelService onOrdersGainModelService(){

        return super.onOrdersGainModelService();
    }

    /**
     * 订单数据服务
     */
    @Override
    @Bean
    public OrdersMemberModelService onOrdersMemberModelService(){

        return super.onOrdersMemberModelService();
    }

    /**
     * 订单数据服务
     */
    @Override
    @Bean
    public OrdersModelService onOrdersModelService(){

        return super.onOrdersModelService();
    }

    /**
     * 订单数据服务
     */
    @Override
    @Bean
    public OrdersPayModelService onOrdersPayModelService(){

        return super.onOrdersPayModelService();
    }

    @Override
    @Bean
    public OrdersPrintLogInfoModelService onOrdersPrintLogInfoModelService() {

        return super.onOrdersPrintLogInfoModelService();
    }

    @Override
    @Bean
    public OrdersUploadInfoModelService onOrdersUploadInfoModelService() {

        return super.onOrdersUploadInfoModelService();
    }

    @Override
    @Bean
    public OrdersUseCouponModelService onOrdersUseCouponModelService() {
        return super.onOrdersUseCouponModelService();
    }

    @Bean
    public SkpHdSaleBS onSkpHdSaleBS(){
        return new SkpHdSaleBSImpl();
    }

}
