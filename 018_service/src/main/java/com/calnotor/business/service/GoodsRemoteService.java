/*
 * Declares the contract for goods-related remote calls. Every operation takes the caller's
 * ServiceSession first, then a request payload that is a ResqVo wrapper, a raw JSONObject, or
 * both. Every operation except getGiftInfo reports back through RespBase, while getGiftInfo
 * returns a GoodsInfo directly. No call order or shared state is expressed, so the payload fields
 * are an agreement between callers and implementations.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.microBase.ServiceSession;

import java.util.Set;

public interface GoodsRemoteService {

    RespBase getSaleGoodsInfo(ServiceSession serviceSession, ResqVo reqVo);

    RespBase updateCartGoods(ServiceSession serviceSession, ResqVo reqVo);

    RespBase delCartGoods(ServiceSession serviceSession, ResqVo reqVo);

    RespBase delDesignCartGoods(ServiceSession serviceSession, ResqVo reqVo);

    RespBase confirmSalesReturn(ServiceSession serviceSession, ResqVo reqVo);

    /**
     * Takes a bare JSONObject instead of a ResqVo, so the request fields arrive without the usual
     * request wrapper.
     */
    RespBase getGoodsFromMDM(ServiceSession serviceSession, JSONObject reqVo);

    RespBase queryGoodsDetail(ServiceSession serviceSession, ResqVo reqVo);

    RespBase addStampaCode(ServiceSession serviceSession, ResqVo reqVo);

    /**
     * Receives both the ResqVo and a separate JSONObject of parameters. setGroupBuyBillStatus and
     * getGroupInfo share this three-argument shape.
     */
    RespBase getGroupBuyBillData(ServiceSession serviceSession, ResqVo reqVo, JSONObject params);

    RespBase setGroupBuyBillStatus(ServiceSession serviceSession, ResqVo reqVo, JSONObject params);

    /**
     * The second and third arguments are a CacheModel and a set of goods codes, not a ResqVo and a
     * JSONObject as in the other methods.
     */
    RespBase searchShopStock(ServiceSession serviceSession, CacheModel cacheModel, Set<String> goodsCodes);

    RespBase getTempDetail(ServiceSession serviceSession, ResqVo reqVo);

    RespBase getGroupInfo(ServiceSession serviceSession, ResqVo reqVo, JSONObject paramsObject);

    RespBase electronicInvoicing(ServiceSession serviceSession, ResqVo reqVo);

    RespBase vipManualDiscount(ServiceSession serviceSession, ResqVo reqVo);

    RespBase merchantDiscountAllocation(ServiceSession serviceSession, ResqVo reqVo);

    RespBase getDiscountAndSave(ServiceSession serviceSession, ResqVo reqVo);

    RespBase getGoodWareHouse(ServiceSession serviceSession, ResqVo reqVo);

    RespBase getSaleGoodsByBatch(ServiceSession serviceSession, ResqVo reqVo);

    /**
     * Like getGoodsFromMDM, splitMachineTypeQuery and getShorthandref, the request body arrives as
     * a raw JSONObject.
     */
    RespBase getGoodsList(ServiceSession serviceSession, JSONObject bodyJson);

    RespBase getTempDetailJD(ServiceSession serviceSession, ResqVo reqVo);

    RespBase searchShopStockJD(ServiceSession serviceSession, ResqVo reqVo);

    RespBase splitMachineTypeQuery(ServiceSession serviceSession, JSONObject bodyJson);

    RespBase getGoodsDetailJD(ServiceSession serviceSession, ResqVo reqVo);

    RespBase appliancesStock(ServiceSession serviceSession, ResqVo reqVo);

    /**
     * This is the only method here whose RespBase is parameterised, so callers get a JSONObject
     * payload without casting.
     */
    RespBase<JSONObject> getVersion(ServiceSession serviceSession, JSONObject paramsObject);

    RespBase getShorthandref(ServiceSession serviceSession, JSONObject bodyJson);

    /**
     * Gift master data for the promotion server (goods name of a gift the promotion centre returned).
     */
    GoodsInfo getGiftInfo(ServiceSession serviceSession, JSONObject jsonObject);
}
