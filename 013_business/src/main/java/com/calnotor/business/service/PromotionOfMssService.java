/*
 * Contract for promotion work on an order held in a CacheModel: order-level and per-goods
 * calculation, calcSinglePopMember, coupon gain, returns, cancellation and discount checks. The
 * calculation methods return the updated CacheModel directly. calcaffirm and the return, check and
 * cancel calls return a ServiceResponse instead, and three of those declare throws Exception.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

public interface PromotionOfMssService {

    //整单重算
    ServiceResponse calcaffirm(ServiceSession ss, CalcafFirmIn calcafFirmIn);

    //计算订单下的多个商品
    CacheModel calcOrderPop(ServiceSession ss, String authToken , CacheModel cache, boolean onlyMember,
                            boolean flagForReturn,boolean flagForDelImcomingGoods);

    //优惠计算
    CacheModel calcSinglePop(ServiceSession ss, String authToken ,String cinemaLink, Goods good, CacheModel cache, List<PopDetail> popDetailList,
                             boolean flagForReturn,boolean flagForDelImcomingGoods);

    //优惠计算
    CacheModel calcSinglePop(ServiceSession ss, String authToken ,String cinemaLink, Goods good, CacheModel cache, List<PopDetail> popDetailList,
                             boolean flagForReturn,boolean flagForDelImcomingGoods,boolean hasCesarPay);

    /**
     * Takes a sysParam string where calcOrderPop and calcSinglePop take an authToken.
     */
    CacheModel calcSinglePopAll(ServiceSession ss, String sysParam, CacheModel cacheHead, boolean onlyVip);

    //优惠计算
    CacheModel calcSinglePopMember(ServiceSession ss, CacheModel cache, boolean onlyMember,boolean flagForReturn);

    //订单退货
    ServiceResponse calSaleReturn(ServiceSession ss, CacheModel vo, SaleReturnIn sale, String authToken, boolean bReverse) throws Exception;

    //判断是否有优惠
    boolean isHaveDiscount(Goods good);
    //是否需要计算xzk
    boolean isNeedcalcXZK(CacheModel cacheHead,ServiceSession ss);

    /**
     * Takes a cinemaLinkId string alongside the authToken, mirroring the cinemaLink parameter of
     * calcSinglePop.
     */
    CacheModel calcCouponGain(ServiceSession ss, CacheModel cache, String authToken, String cinemaLinkId);

    ServiceResponse cancelOrder(ServiceSession ss, CacheModel cache) throws Exception;

    /**
     * Has the same parameters as calSaleReturn, including bReverse, and also declares throws
     * Exception, so callers must handle or rethrow it.
     */
    ServiceResponse checkReturn(ServiceSession ss, CacheModel vo, SaleReturnIn sale, String authToken, boolean bReverse) throws Exception;
}
