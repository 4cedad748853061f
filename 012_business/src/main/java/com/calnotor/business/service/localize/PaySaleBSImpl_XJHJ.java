/*
 * After a cancelled payment succeeds, sends a reversal to the promotion activity service for
 * coupon-purchase orders, titled for a sale or a return.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.microBase.ServiceSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.client.RestTemplate;

public class PaySaleBSImpl_XJHJ extends PaySaleBSImpl_WSLF {

    protected RestTemplate restTemplate;


    @Override
    public RespBase cancelPay(ServiceSession session, com.calnotor.business.bean.ResqVo vo, com.alibaba.fastjson.JSONObject jsonObject) {
        // The parent performs the actual cancellation; a non-success flag is returned unchanged
        // before anything else runs.
        RespBase base = super.cancelPay(session, vo, jsonObject);
        // 如果取消支付失败 直接返回
        if(base.getRetflag()!=Code.SUCCESS.getIndex()){
            return base;
        }
        ResqVo resqVo = (ResqVo) base.getData();
        CacheModel cacheModel = resqVo.getCacheModel();
        // 非买券单直接返回
        if(cacheModel==null || cacheModel.getOrder()==null || !SellType.ISCOUPON(cacheModel.getOrder().getOrderType())){
            return base;
        }
        // 销售单且无发票抬头时不冲正
        if(SellType.ISSALE(cacheModel.getOrder().getOrderType())&& StringUtils.isEmpty(cacheModel.getOrder().getInvoiceTitle()) ) {
            return base;
        }
        //发送数据
        JSONObject strDataJson = new JSONObject();
        // The reversal sends the ERP code as corp, the channel, and the order flow number as the
        // original bill number.
        strDataJson.put("corp",cacheModel.getOrder().getErpCode());
        strDataJson.put("channel_id",cacheModel.getOrder().getChannel());
        strDataJson.put("original_billno",cacheModel.getOrder().getFlowNo());
        String title = "买券冲正";
        if(SellType.ISBACK(cacheModel.getOrder().getOrderType())){
            title = "退买券冲正";
        }

        // The call is given no response type and its result is not used; the parent's result is
        // what gets returned.
        httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION_ACTIVITY, "calnotor.omp.activities.buycoupon.reverseorderoffline", session, strDataJson.toJSONString(), null, "营销中心", title);

        return base;
    }
}
