/*
 * Turns goods requests from outside into JSON string replies, one method for adding goods and one
 * for changing or removing cart goods. Each method builds a session from the request JSON, calls
 * GoodsApi and wraps the result in a ServiceResponse. Adding goods also loads and saves the order
 * cache keyed by flowNo and logs how long each step takes. For flag "0", the update reads the
 * item's sale amount before the update and reports how much it changed.
 */
package com.calnotor.business.service.out;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.commonkit.ManipulatePrecision;
import com.calnotor.log.PosLogUtil;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.request.UpdateCartGoodsIn;
import com.calnotor.business.javaPos.struct.response.UpdateCartGoodsOut;
import com.calnotor.business.util.CacheModelUtils;
import com.calnotor.business.util.ServiceSessionUtils;

/**
 * <ul>
 * <li>Description: 对外提供商品模块的接口
 * </ul>
 */

public class GoodsOutApi {

    /**
     * <ul>
     * <li>Description: 添加商品
     * </ul>
     */
    public String getSaleGoodsInfoOut(JSONObject req) {
        // startTime is the base for the step timings below and for the total logged in the outer
        // finally block.
        long startTime = System.currentTimeMillis();
        ServiceSession session = null;
        try{
            session = ServiceSessionUtils.buildSession(req);
            PosLogUtil.info(session.getMode(), this.getClass(), "--------------------------------------------------------------");
            // <1 获取会话缓存
            CacheModelUtils cacheModelUtils = new CacheModelUtils();
            CacheModel model = cacheModelUtils.getCacheModelByFlowNo("local", req.get("flowNo").toString());
            long cendTime = System.currentTimeMillis();
            PosLogUtil.info(session.getMode(), this.getClass(), "---获取订单缓存1：" + (cendTime - startTime) + "ms");
            ResqVo reqVo = ResqVo.buildReqVo(model, req);
            long endTime = System.currentTimeMillis();
            PosLogUtil.info(session.getMode(), this.getClass(), "---获取订单缓存3：" + (endTime - cendTime) + "ms");
            RespBase resp = GoodsApi.getSaleGoodsInfo(session, reqVo);
            long endTime1 = System.currentTimeMillis();
            PosLogUtil.info(session.getMode(), this.getClass(), "---goodsBSAPI：" + (endTime1 - endTime) + "ms");
            // <3 持久化会话
            if (null != resp && Code.SUCCESS.getIndex() == resp.getRetflag()) {
                if (!cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), ((ResqVo) resp.getData()).getCacheModel())) {
                    return JSON.toJSONString(new RespBase(Code.CODE_1004.getCode(new String[]{"[添加商品]缓存操作失败"})));
                }
            }
            long endTime2 = System.currentTimeMillis();
            PosLogUtil.info(session.getMode(), this.getClass(), "---添加商品缓存：" + (endTime2 - endTime1) + "ms");
            // The inner finally logs the time spent building the reply even if building it throws;
            // the outer finally then logs the total.
            try {
                ServiceResponse sresp = new ServiceResponse();
                // On success the client gets the result ResqVo's JSON object; otherwise the
                // failure carries the service's retmsg.
                if (resp.getRetflag() == Code.SUCCESS.getIndex()) {
                    ResqVo resultVo = (ResqVo) resp.getData();
                    sresp = ServiceResponse.buildSuccess(resultVo.getJsonObject());
                } else {
                    sresp = ServiceResponse.buildFailure(session, resp.getRetmsg());
                }
                return JSONObject.toJSONString(sresp);
            } finally {
                long endTime3 = System.currentTimeMillis();
                PosLogUtil.info(session.getMode(), this.getClass(), "---生成返回json：" + (endTime3 - endTime2) + "ms");
            }
        } finally {
            long endTime = System.currentTimeMillis();
            PosLogUtil.info(session.getMode(), this.getClass(), "---查询商品用时：" + (endTime - startTime) + "ms");
        }
    }

    /**
     * <ul>
     * <li>Description: 修改/删除商品
     * </ul>
     */
    public String updateCartGoods(JSONObject req) {

        ServiceSession session = ServiceSessionUtils.buildSession(req);

        // 修改前的商品金额
        Double oldSaleAmount = null;
        // The amount is read here, before GoodsApi.updateCartGoods saves the updated cache, so it
        // reflects the item as it was. It stays null if either the cache or the item with that
        // guid is missing.
        if ("0".equals(req.getString("flag"))) {
            UpdateCartGoodsIn oldGoodsIn = JSONObject.toJavaObject(req, UpdateCartGoodsIn.class);
            CacheModel oldModel = new CacheModelUtils().getCacheModelByFlowNo("local", req.getString("flowNo"));
            Goods oldGoods = null == oldModel ? null : Goods.findGoods(oldGoodsIn.getGuid(), oldModel.getGoodsList());
            oldSaleAmount = null == oldGoods ? null : oldGoods.getSaleAmount();
        }

        RespBase respBase = GoodsApi.updateCartGoods(session, req);

        ServiceResponse resp = new ServiceResponse();

        // Only SUCCESS builds a success reply, so a CODE_1000 result that GoodsApi has already
        // saved comes back here as a failure with its retmsg.
        if (respBase.getRetflag() == Code.SUCCESS.getIndex()) {
            UpdateCartGoodsOut out = new UpdateCartGoodsOut();
            CacheModel cacheModel = ((ResqVo) respBase.getData()).getCacheModel();

            String flag = req.getString("flag");
            // The order summary is set for every successful flag; the changed-item details below
            // are added only for flag "0".
            out.setOrder(OrderForPos.toOrderForPosSingle(cacheModel));
            // 记录变更商品的信息及金额差额
            if ("0".equals(flag)) {
                UpdateCartGoodsIn updateGoodsIn = JSONObject.toJavaObject(req, UpdateCartGoodsIn.class);
                Goods existGoods = Goods.findGoods(updateGoodsIn.getGuid(), cacheModel.getGoodsList());
                // When the guid is not in the updated list, the reply is a CODE_10025 failure,
                // even though GoodsApi has already saved the cache.
                if (existGoods == null) {
                    resp = ServiceResponse.buildFailure(session, String.valueOf(Code.CODE_10025), "购物车中不存在该商品");
                    return JSONObject.toJSONString(resp);
                }
                // If no pre-update amount was found, the current amount is used instead, which
                // makes the reported difference zero.
                double oldAmount = null != oldSaleAmount ? oldSaleAmount : existGoods.getSaleAmount();
                // The barcode, codes, names and qty reported below come from a deep copy of the
                // updated item, so they show its state after the change.
                Goods updateGoods = existGoods.deepClone();
                // Looked up from the updated goods list; oldAmount was read before the update.
                Goods returnGoods = Goods.findGoods(updateGoodsIn.getGuid(), cacheModel.getGoodsList());
                double newAmount = returnGoods.getSaleAmount();
                DelGoodsInfo updateGood = new DelGoodsInfo();
                updateGood.setBarNo(updateGoods.getBarNo());
                updateGood.setGoodsCode(updateGoods.getGoodsCode());
                updateGood.setGoodsDisplayName(updateGoods.getGoodsDisplayName());
                updateGood.setGoodsName(updateGoods.getGoodsName());
                updateGood.setGoodsNo(updateGoods.getGoodsNo());
                updateGood.setQty(updateGoods.getQty());
                // The difference is old minus new, passed through
                // ManipulatePrecision.doubleConvert. For example, an item going from 30.00 to
                // 20.00 reports 10.00, and a price increase reports a negative value.
                updateGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldAmount - newAmount));
                out.setUpdateGood(updateGood);
            }

            resp = ServiceResponse.buildSuccess(out);
        } else {
            // Any retflag other than SUCCESS becomes a failure that carries the RespBase's retmsg.
            resp = ServiceResponse.buildFailure(session, respBase.getRetmsg());
        }
        return JSONObject.toJSONString(resp);
    }

}
