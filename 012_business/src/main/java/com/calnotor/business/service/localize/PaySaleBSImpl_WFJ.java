/*
 * Overrides cancelPayWork for return orders so that the pre-return registered in the external CRM
 * is withdrawn. The order's extendFt2 value is sent as the pre-return code, together with the
 * consumer id, to the "/pos/order/un-pre-return" endpoint with an empty token. The response is
 * only logged. The cache model is returned unchanged, and the parent's cancelPayWork is not
 * called.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.kj.KjcrmRespVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支付取消预支付实现类
 */
public class PaySaleBSImpl_WFJ extends PaySaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(PaySaleBSImpl_WFJ.class);

    @Override
    public CacheModel cancelPayWork(ServiceSession session, CacheModel cacheModel) {

        // Orders that SellType.ISBACK does not recognise as returns skip the CRM call entirely.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {

            Order order = cacheModel.getOrder();
            /**调用kjcrm服务取消预退货*/
            JSONObject cancelPre = new JSONObject();
            cancelPre.put("PreReturnCode", order.getExtendFt2());
            // getConsumersData() is dereferenced without a check, so a return order here needs
            // consumer data attached.
            cancelPre.put("CID", order.getConsumersData().getConsumersId());
            String token = "";
            ServiceResponse sr = httpUtils.doKJcrmPost(GlobalInfo.kjurl, "/pos/order/un-pre-return", session, cancelPre.toJSONString(), KjcrmRespVo.class, "凯捷CRM", "取消预退货", token);
            // The service response is not inspected, so a failed CRM cancel does not change what
            // this method returns.
            log.info("凯捷CRM取消预退货 cancelPayWork====>" + JSONObject.toJSON(sr).toString());

        }

        return cacheModel;
    }
}
