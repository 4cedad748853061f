/*
 * Checks a payment request against the cached order before handing it to the parent
 * PaySaleBSImpl.Payment. It rejects the request when the cache is missing or the order was already
 * sent, and when pay codes 777 or 778 would be mixed with any other pay code.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.service.impl.PaySaleBSImpl;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 自定义付款函数：
 * 1.777或778支付方式存在，则不允许与其他方式混合使用
 */
public class PaySaleBSImpl_SKP extends PaySaleBSImpl {
    @Override
    public RespBase Payment(ServiceSession session, ResqVo rv, JSONObject param) {
        PaymentIn in = JSON.parseObject(param.toJSONString(),PaymentIn.class);
        CacheModel cm = rv.getCacheModel();
        if (cm == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", param.getString("flowNo"));
        }

        // 订单已上传成功，不允许再修改付款信息
        if (cm.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", rv.getCacheModel().getFlowNo());
        }
        // With no prior payments, any pay code passes straight to the parent.
        if(null!=cm.getPayments() && cm.getPayments().size()>0){
            boolean hhzf=false;
            for (Payment payment : cm.getPayments()) {
                // For example, an incoming 777 over existing 777 entries passes, but over an
                // existing 001 it is flagged. An incoming 001 over an existing 778 is also
                // flagged.
                if(("777".equals(in.getPayCode()) || "778".equals(in.getPayCode()))){
                    if(payment.getPayCode().equals(in.getPayCode())){
                        continue;
                    }
                    hhzf=true;
                }else   if("777".equals(payment.getPayCode()) || "778".equals(payment.getPayCode())){
                    hhzf=true;
                }
            }
            if(hhzf){
                return Code.CODE_50025.getRespBase("777或778支付方式不允许与其他支付方式混合使用！");
            }
        }
        // Only requests that pass every check reach the parent.
        return super.Payment(session, rv, param);
    }
}
