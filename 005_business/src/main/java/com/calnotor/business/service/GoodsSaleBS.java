package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.microBase.ServiceSession;

import java.util.Set;

/**
 * Goods-sale operations of the POS service; most calls take the caller's session plus a request
 * wrapper and answer with a RespBase whose retflag signals success.
 */
public interface GoodsSaleBS {

    /**
     * 获取销售商品信息
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo);

    /**
     * 商品缓存更新
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase updateCartGoods(ServiceSession session, ResqVo vo);

    /**
     * 商品缓存删除
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase delCartGoods(ServiceSession session, ResqVo vo);

    /**
     * 移除商品购物车
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase delDesignCartGoods(ServiceSession session, ResqVo vo);

    /**
     * 销售退货
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase confirmSalesReturn(ServiceSession session, ResqVo vo);

    /**
     * 到商品主数据获取商品
     *
     * @param session
     * @param paramsObject
     * @return
     */
    RespBase getGoodsFromMDM(ServiceSession session, JSONObject paramsObject);

    /**
     * 商品详情
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase queryGoodsDetail(ServiceSession session, ResqVo vo);

    /**
     * 获取印花码详情
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase addStampaCode(ServiceSession session, ResqVo vo);

    /**
     * 根据单号获取团购单据信息
     *
     * @param session
     * @param vo
     * @param params
     * @return
     */
    RespBase getGroupBuyBillData(ServiceSession session, ResqVo vo, JSONObject params);

    /**
     * 设置团购单状态
     *
     * @param session
     * @param vo
     * @param params
     * @return
     */
    RespBase setGroupBuyBillStatus(ServiceSession session, ResqVo vo, JSONObject params);

    /**
     * 查询门店库存
     *
     * @param session
     * @param cacheModel
     * @param goodsCodes
     * @return
     */
    RespBase searchShopStock(ServiceSession session, CacheModel cacheModel, Set<String> goodsCodes);

    /**
     * 临时商品详情
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase getTempDetail(ServiceSession session, ResqVo vo);

    /**
     * 获取分组信息
     *
     * @param session
     * @param vo
     * @param paramsObject
     * @return
     */
    RespBase getGroupInfo(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    /**
     * 获取支付宝Mzk商品
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase getAliMzkGoods(ServiceSession session, ResqVo vo);

    /**
     * 电子发票
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase electronicInvoicing(ServiceSession session, ResqVo vo);

    /**
     * vip手工折让
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase vipManualDiscount(ServiceSession session, ResqVo vo);

    /**
     * 商户折扣分摊
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase merchantDiscountAllocation(ServiceSession session, ResqVo vo);

    /**
     * 商户折扣
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase getDiscountAndSave(ServiceSession session, ResqVo vo);

    /**
     * 商品仓库信息
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase getGoodWareHouse(ServiceSession session, ResqVo vo);

    /**
     * 商品批量计算
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase getSaleGoodsByBatch(ServiceSession session, ResqVo vo);

    /**
     * 商品列表
     *
     * @param session
     * @param bodyJson
     * @return
     */
    RespBase getGoodsList(ServiceSession session, JSONObject bodyJson);


    /**
     * 京东临时商品详情
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase getTempDetailJD(ServiceSession session, ResqVo vo);

    /**
     * 京东
     *
     * @param session
     * @param vo
     * @return
     */
    RespBase searchShopStockJD(ServiceSession session, ResqVo vo);

    /**
     * 京东
     *
     * @param session
     * @param bodyJson
     * @return
     */
    RespBase splitMachineTypeQuery(ServiceSession session, JSONObject bodyJson);

    /**
     * 查价京东商品详情
     * @param session
     * @param vo
     * @return
     */
    RespBase getGoodsDetailJD(ServiceSession session, ResqVo vo);

    /**
     * 获取赠品信息
     *
     * @param serviceSession
     * @param object
     * @return
     */
    GoodsInfo getGiftInfo(ServiceSession serviceSession, JSONObject object);

    /**
     * No descriptive doc is given here; like getGoodsList it takes the raw request body as JSON
     * rather than a ResqVo.
     */
    RespBase getShorthandref(ServiceSession session, JSONObject bodyJson);
}
