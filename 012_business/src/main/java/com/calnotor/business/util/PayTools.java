package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.javaPos.struct.wslf.request.CustomerPayReqDef;
import com.calnotor.business.javaPos.struct.wslf.request.SaleCorrectReqDef;
import com.calnotor.business.javaPos.struct.wslf.response.CustomerPayRevDef;
import com.calnotor.business.javaPos.struct.wslf.response.SaleCorrectRevDef;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * 集团会员积分支付（协议见 WslfVipClient）
 */
@Component
public class PayTools extends WslfVipClient {

    /** 会员积分消费 */
    public CustomerPayRevDef CustomerPay(CustomerPayReqDef req) throws IOException {
        // The request is sent as fastjson JSON under the operation name customerPay. The answer
        // text is bound onto the response type by field name, and fields it does not know are
        // ignored.
        return JSON.parseObject(send("customerPay", JSON.toJSONString(req)), CustomerPayRevDef.class);
    }

    /** 会员积分红冲 */
    public SaleCorrectRevDef SaleCorrect(SaleCorrectReqDef req) throws IOException {
        // This is the same exchange for a reversal, under the operation name saleCorrect. An
        // IOException from send passes straight to the caller.
        return JSON.parseObject(send("saleCorrect", JSON.toJSONString(req)), SaleCorrectRevDef.class);
    }
}
