/*
 * Customer variant of PromotionOfMssServiceImpl that always answers false to isNeedcalcXZK. It
 * also reports no promotion for group-buy orders and for order types that SellType.NOPOP flags.
 */
package com.calnotor.business.service.cust;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 促销计算引擎
 */
public class PromotionOfMssServiceImpl_ZSCS extends PromotionOfMssServiceImpl {

    /**
     * 该客户不需要计算全场
     */
    @Override
    public boolean isNeedcalcXZK(CacheModel cacheModel, ServiceSession session) {
        return false;
    }

    /**
     * 团购订单或不参与促销的销售类型不计算促销
     */
    @Override
    public boolean isNoPop(CacheModel cacheModel) {

        // Group buy is checked first, so such an order skips promotion whatever its order type.
        if (cacheModel.getOrder().isHasGroupBuy()) {
            return true;
        }
        return SellType.NOPOP(cacheModel.getOrder().getOrderType());
    }
}
