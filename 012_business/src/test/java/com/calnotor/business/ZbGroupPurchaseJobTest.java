/*
 * Runs the key-account payment endpoint against a separate stub process that is started once for
 * the whole class and seeded with accounts KA012 and KA013, each at 50. The stub lives for all
 * tests and is never reset, so a debit from one pay stays visible to the next; the refused second
 * pay relies on that. Each pay caches paymode 1901 for its own terminal and sends an order built
 * with goods(order, 100).
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.ZBGroupPurChaseService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiZbGroupurchaseService.do: key-account payment on the data-centre stand-in (stubs/zhongbai-datacenter) */
class ZbGroupPurchaseJobTest extends PayServerTestBase {

    /**
     * The port is picked once, when the class initializes, so the property source and the stub
     * start both see the same number.
     */
    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void dataCentre(DynamicPropertyRegistry registry) {
        // The value is supplied lazily through the lambda, and it points the service at the stub's
        // /rest path on the loopback address.
        registry.add("zhongbai.datacenterUrl", () -> "http://127.0.0.1:" + STUB + "/rest");
    }

    @BeforeAll
    static void start() throws Exception {
        // Each seed line is a customer followed by two numbers. KA012 ends with 0 and KA013 with
        // 20, and only KA013 is later paid with credit.
        stub = startStub("zhongbai-datacenter/ZhongbaiDataCenterStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/accounts", "KA012,50,0\nKA013,50,20");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    RespBase pay(String terminal, String customer, double balance) throws Exception {
        return pay(terminal, customer, balance, 0);
    }

    RespBase pay(String terminal, String customer, double balance, double credit) throws Exception {
        terminalSettings(terminal, new JSONObject().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("code", "1901").fluentPut("name", "大客户").fluentPut("paytype", "9").fluentPut("pyhl", 1).fluentPut("zlhl", 1)
                .fluentPut("iszl", "N").fluentPut("isyy", "N").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("minval", 0).fluentPut("maxval", 9999))));
        CacheModel order = order(terminal, "51");
        goods(order, 100);
        JSONObject body = new JSONObject().fluentPut("customerid", customer).fluentPut("balance", balance).fluentPut("credit", credit)
                .fluentPut("payCode", "1901").fluentPut("entid", "0").fluentPut("shopid", SHOP).fluentPut("sheetid", "51")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FZ" + terminal);
        return proxy(ZBGroupPurChaseService.class, "/apiZbGroupurchaseService.do").gpSalePay(session, vo(order, body), body);
    }

    @Test
    void accountPaymentIsCutOnTheDataCentre() throws Exception {
        RespBase resp = pay("B01", "KA012", 30);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        assertEquals(30.0, paid.getPayments().get(0).getAmount());
        // couponBalance 20 is what remains of KA012's 50 after the 30 paid.
        assertEquals(20.0, paid.getPayments().get(0).getCouponBalance());
        // 20.00 are left on the account: 30.00 more are refused
        RespBase refused = pay("B02", "KA012", 30);
        assertEquals(50064, refused.getRetflag());
        assertEquals("not enough on account KA012", refused.getRetmsg());
        // balance and credit together: both are cut, the line holds both
        RespBase both = pay("B05", "KA013", 30, 10);
        assertEquals(0, both.getRetflag(), both.getRetmsg());
        assertEquals(40.0, ((ResqVo) both.getData()).getCacheModel().getPayments().get(0).getAmount());
        assertEquals(60.0, ((ResqVo) both.getData()).getCacheModel().getOrder().getRemainValue());
    }

    @Test
    void unknownCustomerOrMissingCustomerIdIsRefused() throws Exception {
        RespBase unknown = pay("B03", "NOSUCH", 10);
        assertEquals(50064, unknown.getRetflag());
        assertEquals(500001, pay("B04", "", 10).getRetflag());
    }
}
