/*
 * Entry points for the goods service. Each one looks up the service for the session's module
 * through GoodsCustomLocalize and delegates to it. updateCartGoods also loads the order cache by
 * flowNo before the call and writes the returned cache back after it.
 */
package com.calnotor.business.service.out;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.ref.GoodsCustomLocalize;
import com.calnotor.log.PosLog;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.util.CacheModelUtils;

public class GoodsApi {

    public static RespBase getSaleGoodsInfo(ServiceSession session, ResqVo req) {
        RespBase resp = GoodsCustomLocalize.getDefault(session.getModule()).createGoodsBsApi().getSaleGoodsInfo(session, req);
        return resp;
    }

    public static RespBase updateCartGoods(ServiceSession session, JSONObject req) {

        CacheModelUtils cacheModelUtils = new CacheModelUtils();
        // The cache is read from the "local" store, while the save below uses the session's mode.
        CacheModel cache = cacheModelUtils.getCacheModelByFlowNo("local", req.get("flowNo").toString());
        if (null == cache) {
            return new RespBase(Code.CODE_1003.getCode(new String[]{"[修改商品]缓存拉取失败"}));
        }

        // 入参日志
        PosLog.getLog("GoodsApi").info("[" + req.getString("flowNo") + "]--[修改商品]入参->" + req.toJSONString());

        RespBase resp = GoodsCustomLocalize.getDefault(session.getModule()).createGoodsBsApi().updateCartGoods(session, ResqVo.buildReqVo(cache, req));

        // 出参日志
        PosLog.getLog("GoodsApi").info("[" + req.getString("flowNo") + "]--[修改商品]出参->" + JSONObject.toJSONString(resp));

        int retFlag = resp.getRetflag();

        // SUCCESS and CODE_1000 both count as success here. On either, the cache's calculation
        // result and error fields are reset to 0 and empty before saving, so earlier error state
        // is not stored again.
        if (null != resp && (Code.SUCCESS.getIndex() == retFlag || Code.CODE_1000.getIndex() == retFlag)) {
            ResqVo respVo = (ResqVo) resp.getData();
            CacheModel cacheModel = respVo.getCacheModel();
            cacheModel.setCalcResult(0);
            cacheModel.setErrMsg("");
            cacheModel.setErrCode("");
            // A failed save replaces the service's response with a CODE_1004 failure, so the
            // caller does not get a success whose cache was not stored.
            if (!cacheModelUtils.saveOrUpdateCacheModel(session.getMode(), ((ResqVo) resp.getData()).getCacheModel())) {
                return new RespBase(Code.CODE_1004.getCode(new String[]{"[修改商品]缓存操作失败"}));
            }
        }
        return resp;
    }

}
