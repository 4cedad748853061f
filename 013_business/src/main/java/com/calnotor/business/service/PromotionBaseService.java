/*
 * Contract for promotion calculation over a sale. Some methods work on a ResqVo and others on a
 * CacheModel, and the result type follows the input: RespBase<ResqVo> or RespBase<CacheModel>.
 * Single-item calculation takes the goods, their PopDetail list and flags, and an overload adds
 * flagForThirdOrder.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

public interface PromotionBaseService {

    RespBase<ResqVo> countAll(ServiceSession ss, ResqVo cache, CountAllIn itemInfo);

    RespBase<ResqVo> calcSinglePop(ServiceSession ss, String userID, String cinemaLinkId, Goods good, ResqVo cacheHead, List<PopDetail> popDetails, boolean calcVipRule, boolean calcMatch);

    RespBase<ResqVo> calcSinglePop(ServiceSession ss, String userID, String cinemaLinkId, Goods good, ResqVo cacheHead, List<PopDetail> popDetails, boolean calcVipRule, boolean calcMatch, boolean flagForThirdOrder);

    RespBase<ResqVo> calcSinglePopAfterVip(ServiceSession ss,
                                ResqVo cacheHead, boolean onlyVip, boolean flagForThirdOrder);

    RespBase<ResqVo> saleReturn(ServiceSession ss, ResqVo vo);

    RespBase<CacheModel> calcSinglePopAll(ServiceSession ss
            , String userName, CacheModel cacheHead, boolean onlyVip);

    RespBase<CacheModel> calcCouponGain(ServiceSession ss, CacheModel cache, String userID, String cinemaLinkId);

    /**
     * Takes and returns a CacheModel, like calcSinglePopAll and calcCouponGain.
     */
    RespBase<CacheModel> saveTrade(ServiceSession ss, CacheModel cache);

    /**
     * Returns a raw RespBase, so callers get no compile-time type for its payload.
     */
    RespBase returnCouponReverse(ServiceSession ss, ResqVo resqVo);
}
