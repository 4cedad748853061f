/*
 * Sends cash payments to the plain pay job against 100.00 orders, with the terminal's OZ setting
 * limiting how many payment lines an order may hold. One test pays 30.00, one fills a one-line
 * limit and then sends an empty pay code, and one runs with no syspara entries at all.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.PayRemoteService;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiPayService.do: a plain (cash) payment counted into the order, at most OZ payment lines */
class PayJobTest extends PayServerTestBase {

    /**
     * Fills every field of a cash pay body with fixed values and varies only terminal, pay code
     * and amount; flowNo is taken from the cache model so it matches the order.
     */
    RespBase pay(String terminal, CacheModel cacheModel, String payCode, double amount) throws Exception {
        JSONObject body = new JSONObject().fluentPut("amount", amount).fluentPut("payCode", payCode).fluentPut("payName", "现金")
                .fluentPut("flag", "1").fluentPut("scene", "0").fluentPut("rate", 1).fluentPut("precision", "0.01")
                .fluentPut("cutMode", "1").fluentPut("maxVal", 10000).fluentPut("minVal", 0).fluentPut("isAllowCharge", "Y")
                .fluentPut("isOverage", "N").fluentPut("payType", "1").fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal)
                .fluentPut("terminalOperator", "OP1").fluentPut("flowNo", cacheModel.getFlowNo());
        return proxy(PayRemoteService.class, "/apiPayService.do").Payment(session, vo(cacheModel, body), body);
    }

    CacheModel cashOrder(String terminal, String maxLines) {
        // OZ's value is 1 followed by the line limit, so "1,5" allows five lines and "1,1" only
        // one.
        terminalSettings(terminal, new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "OZ").fluentPut("paravalue", "1," + maxLines))));
        CacheModel cacheModel = order(terminal, "9");
        goods(cacheModel, 100);
        return cacheModel;
    }

    @Test
    void cashPaymentIsCountedIntoTheOrder() throws Exception {
        RespBase resp = pay("C01", cashOrder("C01", "5"), "01", 30);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        assertEquals(1, paid.getPayments().size());
        assertEquals(70.0, paid.getOrder().getRemainValue());
    }

    @Test
    void tooManyLinesOrMissingPayCodeIsRefused() throws Exception {
        RespBase first = pay("C02", cashOrder("C02", "1"), "01", 10);
        assertEquals(0, first.getRetflag(), first.getRetmsg());
        // The second payment goes on the model returned by the first, which already holds one
        // line, so a limit of 1 refuses it with 50044.
        assertEquals(50044, pay("C02", ((ResqVo) first.getData()).getCacheModel(), "01", 10).getRetflag());
        RespBase noCode = pay("C03", cashOrder("C03", "5"), "", 10);
        assertEquals(500001, noCode.getRetflag());
        // The error message is the name of the missing field.
        assertEquals("payCode", noCode.getRetmsg());
    }

    @Test
    void paymentIsTakenWhenNoLineLimitIsSet() throws Exception {
        // An empty settings object still gets an empty syspara array from terminalSettings, so no
        // OZ entry exists and the 30.00 is accepted, leaving 70.00.
        terminalSettings("C04", new JSONObject());
        CacheModel cacheModel = order("C04", "9");
        goods(cacheModel, 100);
        RespBase resp = pay("C04", cacheModel, "01", 30);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        assertEquals(70.0, ((ResqVo) resp.getData()).getCacheModel().getOrder().getRemainValue());
    }
}
