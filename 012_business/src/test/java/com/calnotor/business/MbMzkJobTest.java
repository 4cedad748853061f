/*
 * Drives the stored-value card and coupon endpoints of MbRemoteService over Hessian against a
 * separate stub process, plus an HTTP server that serves the platform token. The stub starts once
 * per class, and its card and coupon data are seeded at start. The port is picked statically, so
 * the property source and the stub agree on it before the context reads globalinfo.mburl. body
 * stores a terminal's settings and builds the request, and pay adds an order and calls salePay.
 * The first test chains pay, query and refund on one card, so each step's balance depends on the
 * step before.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.service.MbRemoteService;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /apiMbMzkRemoteService.do: a KLXY stored-value card payment, balance query and refund on the platform stand-in
 * (stubs/klxy, globalinfo.mburl), with the platform token from the Initialize server's getToken, which a Hessian
 * stand-in in this test serves where application-globalinfo.yml points (base.hessian.url.apiInitializeRemoteService).
 */
class MbMzkJobTest extends PayServerTestBase {

    /**
     * Chosen once when the class loads, so the platform URL, the stub process and the token server
     * all use the same port.
     */
    static final int STUB = freePort();
    static final String URL = "http://127.0.0.1:" + STUB;
    static Process stub;
    static HttpServer initialize;

    /**
     * Registered as a supplier, so globalinfo.mburl is set to the stub's URL before the Spring
     * context starts.
     */
    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.mburl", () -> URL);
    }

    @BeforeAll
    static void start() throws Exception {
        // Seeds the stub through its admin URL with a key entry, card MBC1 holding 100, card MBC2
        // holding 20, and cash coupons MQ1 of 100 and MQ2 of 20. The amounts in the tests are
        // sized against these: the fixed payment of 30 fits MBC1 but not MBC2.
        stub = startStub("klxy/KlxyStub.java", STUB, URL + "/admin/data", "key,K1;S1\ncard,MBC1,100\ncard,MBC2,20\ncoupon,MQ1,M1,券A,100,cash,0,100\ncoupon,MQ2,M1,券B,20,cash,0,20");
        // Started after the stub and handed the same URL, so the token it serves belongs to that
        // platform.
        initialize = publishKlxyToken(URL);
    }

    @AfterAll
    static void stop() {
        // Both are stopped after the last test, so neither the process nor the port outlives the
        // class.
        stub.destroy();
        initialize.stop(0);
    }

    /**
     * Stores a terminal's settings as a side effect before returning the request. MBSTORE is
     * always present, MBKEY only when mbkey is non-null, and the single pay mode is 0401 with
     * paytype 2. Each call in the tests passes its own terminal code.
     */
    JSONObject body(String terminal, String mbkey, String cardNo) {
        JSONArray syspara = new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "MBSTORE").fluentPut("paravalue", "MALL1"));
        // A null mbkey leaves MBKEY out entirely, which is how the missing-appKey refusal (code
        // 1013) is produced.
        if (mbkey != null) {
            syspara.add(new JSONObject().fluentPut("code", "MBKEY").fluentPut("paravalue", mbkey));
        }
        terminalSettings(terminal, new JSONObject().fluentPut("syspara", syspara)
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0401").fluentPut("name", "储值卡")
                        .fluentPut("paytype", "2").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1).fluentPut("isyy", "N"))));
        // The flow number is derived from the terminal, e.g. FMMB1 for MB1, and the amount is
        // fixed at 30 for every request built here.
        return new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FM" + terminal).fluentPut("cardNo", cardNo).fluentPut("amount", 30).fluentPut("payCode", "0401");
    }

    /**
     * Builds the request, then an order numbered 99 with goods that the later assertions treat as
     * worth 100. It sends both through salePay; the same JSON goes both inside the wrapped request
     * and as the separate argument.
     */
    RespBase pay(String terminal, String mbkey, String cardNo) throws Exception {
        JSONObject body = body(terminal, mbkey, cardNo);
        CacheModel order = order(terminal, "99");
        goods(order, 100);
        return proxy(MbRemoteService.class, "/apiMbMzkRemoteService.do").salePay(session, vo(order, body), body);
    }

    @Test
    void payQueryAndRefundMoveTheCardBalance() throws Exception {
        // Paying 30 from MBC1, which holds 100, must leave 100 − 30 = 70 still to pay on the
        // order.
        RespBase resp = pay("MB1", "K1,S1", "MBC1");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        Payment payment = paid.getPayments().get(0);
        assertEquals(30.0, payment.getAmount());
        assertEquals("MBC1", payment.getTrackData());
        // The platform's reference must carry the MB prefix; the failure message prints the actual
        // value.
        assertTrue(payment.getRefCode().startsWith("MB"), payment.getRefCode());
        assertEquals(70.0, paid.getOrder().getRemainValue());
        // A second terminal, MB2, with its own settings asks for MBC1's balance, which after the
        // payment is 100 − 30 = 70, returned as the string "70".
        JSONObject body = body("MB2", "K1,S1", "MBC1");
        RespBase query = proxy(MbRemoteService.class, "/apiMbMzkRemoteService.do").saleQuery(session, vo(order("MB2", "98"), body), body);
        assertEquals(0, query.getRetflag(), query.getRetmsg());
        assertEquals("70", ((Map<?, ?>) query.getData()).get("money"));
        // The refund runs on return order 97 (type 4) with goods of 30, and points back to the
        // sale through oriRefCode set to its payNo. The card returns to 70 + 30 = 100, which the
        // row reports as couponBalance.
        CacheModel back = order("MB2", "97");
        back.getOrder().setOrderType("4");
        goods(back, 30);
        body.put("oriRefCode", payment.getPayNo());
        RespBase refund = proxy(MbRemoteService.class, "/apiMbMzkRemoteService.do").saleRefund(session, vo(back, body), body);
        assertEquals(0, refund.getRetflag(), refund.getRetmsg());
        Payment refunded = ((ResqVo) refund.getData()).getCacheModel().getPayments().get(0);
        assertEquals(30.0, refunded.getAmount());
        assertEquals(100.0, refunded.getCouponBalance());
    }

    @Test
    void tooLittleBalanceNoCardNumberOrNoAppKeyIsRefused() throws Exception {
        // MBC2 holds only 20, less than the fixed 30, so the platform's message comes back after
        // the service's prefix, with code 50025.
        RespBase poor = pay("MB3", "K1,S1", "MBC2");
        assertEquals(50025, poor.getRetflag());
        assertEquals("储值卡支付失败：insufficient balance", poor.getRetmsg());
        // An empty card number is refused with the missing-parameter code 500001.
        RespBase noCard = pay("MB4", "K1,S1", "");
        assertEquals(500001, noCard.getRetflag());
        assertEquals("支付必须包含参数[储值卡卡号]", noCard.getRetmsg());
        // Without MBKEY the call is refused with 1013, even though MBC1 has enough balance.
        RespBase noKey = pay("MB5", null, "MBC1");
        assertEquals(1013, noKey.getRetflag());
        assertEquals("appKey未设置", noKey.getRetmsg());
    }

    @Test
    void couponsBeyondTheOrderAreGivenBack() throws Exception {
        // Coupons MQ1 (100) and MQ2 (20) total 120 against an order of 100. The whole use is
        // refused with 10000, and the message's ending says the coupons were given back.
        JSONObject body = body("MB6", "K1,S1", "").fluentPut("couponList", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("couponSn", "MQ1")).fluentAdd(new JSONObject().fluentPut("couponSn", "MQ2")));
        CacheModel order = order("MB6", "96");
        goods(order, 100);
        RespBase over = proxy(MbRemoteService.class, "/apiMbMzkRemoteService.do").couponPay(session, vo(order, body), body);
        assertEquals(10000, over.getRetflag());
        assertTrue(over.getRetmsg().endsWith("券已退还"), over.getRetmsg());
        // MQ1 alone, 100 on a fresh order of 100, fits exactly and must succeed.
        body.put("couponList", new JSONArray().fluentAdd(new JSONObject().fluentPut("couponSn", "MQ1")));
        CacheModel again = order("MB6", "95");
        goods(again, 100);
        RespBase paid = proxy(MbRemoteService.class, "/apiMbMzkRemoteService.do").couponPay(session, vo(again, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        body.remove("couponList");
        // The single-coupon shape uses key coupon; couponList is removed first, so the request
        // carries only one of the two shapes.
        body.put("coupon", JSONObject.parseObject("{'couponSn':'MQ2','useMoney':'20','couponType':{'discountWay':{'type':'cash','discountWayContent':{'minusValue':'20'}}}}"));
        // Order 94 is worth 10 and already carries a 0401 payment of 10 with flag 1. The 20 coupon
        // therefore has nothing left to cover and is refused and returned like the over-large
        // batch.
        CacheModel small = order("MB6", "94");
        goods(small, 10);
        Payment cash = new Payment();
        cash.setPayCode("0401");
        cash.setAmount(10);
        cash.setMoney(10);
        cash.setFlag("1");
        small.getPayments().add(cash);
        RespBase single = proxy(MbRemoteService.class, "/apiMbMzkRemoteService.do").couponPay(session, vo(small, body), body);
        assertEquals(10000, single.getRetflag());
        assertTrue(single.getRetmsg().endsWith("券已退还"), single.getRetmsg());
    }
}
