/*
 * Adapts the WSLF order-sale flow by narrowing which orders allow HC and back operations and by
 * replacing the balance-check hook. Both permission checks reject the same order types and
 * group-buy orders. afterCheckOrderBalance sends order type "U" to mzkRemoteService.aliActive and
 * returns plain success for every other type without calling the parent.
 */
package com.calnotor.business.service.localize;

import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel4Pos;
import com.calnotor.business.service.MzkRemoteService;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSaleBSImpl_ZSCS extends OrderSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_ZSCS.class);

    /**
     * Remote service bound through the SoaAnnotation path, used only for "U" orders in
     * afterCheckOrderBalance.
     */
    @SoaAnnotation("/apiMzkRemoteService.do")
    public MzkRemoteService mzkRemoteService;

    @Override
    public boolean isAllowHC(OrdersModel4Pos order) {
        // Returns false for back types, "5", "Y19", "Y12", "U" or any group-buy order, and true
        // otherwise.
        String saleType = order.getOrderType();
        if (SellType.ISBACK(saleType))// 退货业务
            return false;
        if ("5".equals(saleType))// 换货
            return false;
        if ("Y19".equals(saleType))// 退团购
            return false;
        if ("Y12".equals(saleType))
            return false;
        if ("Y12".equals(saleType))
            return false;
        if ("U".equals(saleType))// sls
            return false;
        if(order.getHasGroupBuy())
            return false;
        return true;
    }

    @Override
    public boolean isAllowBack(OrdersModel4Pos order) {
        // Applies the same rejection set as isAllowHC, so both operations are allowed for exactly
        // the same orders.
        String saleType = order.getOrderType();
        if (SellType.ISBACK(saleType))// 退货业务
            return false;
        if ("5".equals(saleType))// 换货
            return false;
        if ("Y19".equals(saleType))// 退团购
            return false;
        if ("Y12".equals(saleType))
            return false;
        if ("Y12".equals(saleType))
            return false;
        if ("U".equals(saleType))// sls
            return false;
        if(order.getHasGroupBuy())
            return false;
        return true;
    }

    @Override
    public RespBase afterCheckOrderBalance(ServiceSession session, ResqVo vo) {
        CacheModel cacheModel = vo.getCacheModel();
        // The parent's afterCheckOrderBalance is never called here, so none of its checks run for
        // this subclass.
        if("U".equals(cacheModel.getOrder().getOrderType())){
            return mzkRemoteService.aliActive(session,vo);
        }else{
            return new RespBase(Code.SUCCESS,cacheModel);
        }
    }
}
