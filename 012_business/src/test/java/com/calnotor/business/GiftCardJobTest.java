/*
 * Pays part of a 100.00 order with gift card GC012 through the gift-card job, checks that the stub
 * refuses a second, larger payment, then cancels the first by its puid and expects the payment
 * list emptied. A second test covers an unknown card and a body without amount. Each test uses its
 * own terminal, so Redis settings and flow numbers don't mix.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.GiftCardRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiGiftCardRemoteService.do: gift-card pay and cancel against the platform stand-in (stubs/giftcard) */
class GiftCardJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) {
        registry.add("giftcard.url", () -> "http://127.0.0.1:" + STUB);
    }

    @BeforeAll
    static void start() throws Exception {
        // Seeds one card, GC012, whose password 1234 is the one pay() always sends.
        stub = startStub("giftcard/GiftCardStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/cards", "GC012,1234,5000");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    static JSONObject giftCardMode() {
        return new JSONObject().fluentPut("paymode", new com.alibaba.fastjson.JSONArray().fluentAdd(new JSONObject()
                .fluentPut("code", "0801").fluentPut("name", "礼品卡").fluentPut("paytype", "8").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01)));
    }

    /**
     * Builds a full pay body for the given card and amount and calls the job through a new Hessian
     * proxy; the cache model passed in is the order state the job pays against, so chained calls
     * must pass the model returned by the previous one.
     */
    RespBase pay(CacheModel cacheModel, String card, double amount) throws Exception {
        JSONObject body = new JSONObject().fluentPut("cardNo", card).fluentPut("passwd", "1234").fluentPut("amount", amount)
                .fluentPut("payCode", "0801").fluentPut("payName", "礼品卡");
        return proxy(GiftCardRemoteService.class, "/apiGiftCardRemoteService.do").giftCardPay(session, vo(cacheModel, body), body);
    }

    @Test
    void payThenCancelGoesThroughThePlatform() throws Exception {
        terminalSettings("G01", giftCardMode());
        CacheModel order = order("G01", "3");
        goods(order, 100);
        RespBase paid = pay(order, "GC012", 20);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel afterPay = ((ResqVo) paid.getData()).getCacheModel();
        assertEquals(20.0, afterPay.getPayments().get(0).getMoney());
        assertEquals(80.0, afterPay.getOrder().getRemainValue());
        // the card now holds 30.00: a second 40.00 is refused by the platform
        assertEquals(50025, pay(afterPay, "GC012", 40).getRetflag());
        // The cancel body carries only the puid of the line to undo, and it is sent with afterPay,
        // the model that holds that line.
        JSONObject cancel = new JSONObject().fluentPut("puid", afterPay.getPayments().get(0).getPuid());
        RespBase cancelled = proxy(GiftCardRemoteService.class, "/apiGiftCardRemoteService.do")
                .giftCardCancelPay(session, vo(afterPay, cancel), cancel);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        assertEquals(0, ((ResqVo) cancelled.getData()).getCacheModel().getPayments().size());
    }

    @Test
    void unknownCardOrMissingAmountIsRefused() throws Exception {
        terminalSettings("G02", giftCardMode());
        CacheModel order = order("G02", "4");
        goods(order, 100);
        RespBase unknown = pay(order, "NOSUCH", 10);
        assertEquals(50025, unknown.getRetflag());
        // Unlike NOSUCH above, refused with 50025, this body has a known card but no amount or
        // passwd and is answered with 500001.
        JSONObject noAmount = new JSONObject().fluentPut("cardNo", "GC012").fluentPut("payCode", "0801");
        assertEquals(500001, proxy(GiftCardRemoteService.class, "/apiGiftCardRemoteService.do")
                .giftCardPay(session, vo(order, noAmount), noAmount).getRetflag());
    }
}
