/*
 * Overrides the sale service's updateRealBillDate for SKP stores. It checks that the request
 * carries erpCode and shopCode, then sets or clears the actual delivery date on the cached order.
 * It returns the rebuilt order, wrapped with the cache model, in a success response.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.model.PresaleIn;
import com.calnotor.business.service.impl.FunctionSaleBSImpl;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionSaleBSImpl_SKP extends FunctionSaleBSImpl {

    private static final Logger log = LoggerFactory.getLogger(FunctionSaleBSImpl_SKP.class);

    @Override
    public RespBase updateRealBillDate(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // 入参校验
        if (!paramsObject.containsKey("erpCode")) {
            // Only the presence of the key is checked, so a key sent with an empty value still
            // passes.
            return Code.CODE_64.getRespBase("预售必须包含参数[经营公司]");
        }
        if (!paramsObject.containsKey("shopCode")) {
            return Code.CODE_64.getRespBase("预售必须包含参数[门店号]");
        }

        PresaleIn in = JSONObject.toJavaObject(paramsObject, PresaleIn.class);
        // vo must carry a cache model holding an order, because the setters below call it without
        // a null check.
        CacheModel cacheModel = vo.getCacheModel();

        // 更新实际交货日期
        if (StringUtils.isBlank(paramsObject.getString("realBillDate"))) {
            // 清空实际交货日期
            cacheModel.getOrder().setRealBillDate(null);
        } else {
            // A date string D is stored as D followed by " 12:00:00". The value is not parsed, so
            // any non-blank text gets the suffix.
            cacheModel.getOrder().setRealBillDate(in.getRealBillDate() + " 12:00:00");
        }

        BaseOutModel out = new BaseOutModel();
        // The output order is rebuilt from the updated cache model, so the caller sees the new
        // date.
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);
    }
}
