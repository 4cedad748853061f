package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.MbRemoteService;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /apiMbMzkRemoteService.do: the checks a KLXY card payment makes before it asks the Initialize server for the
 * platform token (the card calls themselves need that server; stubs/klxy stands in for the platform).
 */
class MbMzkJobTest extends PayServerTestBase {

    RespBase pay(String terminal, String mbkey, String cardNo) throws Exception {
        JSONArray syspara = new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "MBSTORE").fluentPut("paravalue", "MALL1"));
        if (mbkey != null) {
            syspara.add(new JSONObject().fluentPut("code", "MBKEY").fluentPut("paravalue", mbkey));
        }
        terminalSettings(terminal, new JSONObject().fluentPut("syspara", syspara)
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0401").fluentPut("name", "储值卡")
                        .fluentPut("paytype", "2").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1).fluentPut("isyy", "N"))));
        CacheModel order = order(terminal, "99");
        goods(order, 100);
        JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FM" + terminal).fluentPut("cardNo", cardNo).fluentPut("amount", 30).fluentPut("payCode", "0401");
        return proxy(MbRemoteService.class, "/apiMbMzkRemoteService.do").salePay(session, vo(order, body), body);
    }

    @Test
    void cardPayNeedsACardNumberAndTheAppKey() throws Exception {
        RespBase noCard = pay("MB1", "K1", "");
        assertEquals(500001, noCard.getRetflag());
        assertEquals("支付必须包含参数[储值卡卡号]", noCard.getRetmsg());
        RespBase noKey = pay("MB2", null, "MBC1");
        assertEquals(1013, noKey.getRetflag());
        assertEquals("appKey未设置", noKey.getRetmsg());
    }
}
