/*
 * Service contract for Paymentmethod that adds template and payment-method lookups returning
 * fastjson objects to InitBaseService.
 */
package com.calnotor.business.dao;

import java.util.Map;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

public interface PaymentmethodService extends InitBaseService<Paymentmethod>{
    /**
     * Redeclares the one-argument IService list so it sits beside InitBaseService's list(Wrapper,
     * String).
     */
    @Override
    List<Paymentmethod> list(Wrapper<Paymentmethod> queryWrapper);

    /**
     * 获取指定付款模板的付款明细
     * @param session
     * @param syjDxszes
     * @param mkt
     * @return
     * @throws Exception
     */
    JSONObject getPayTemplate(ServiceSession session, List<String> syjDxszes, String mkt) throws Exception;

    /**
     * Builds a JSONArray from the given row maps and parameter object; traceId is passed as a
     * plain string.
     */
    JSONArray getPaymethod(ServiceSession session, List<Map<String, Object>> list, JSONObject paramsObject, String traceId);
}
