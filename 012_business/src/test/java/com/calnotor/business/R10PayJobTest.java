/*
 * Runs the R10 point and coupon calls through the service proxy against one stub process, started
 * for the whole class and seeded from DATA. The property source points the application's group and
 * back-rebate URLs at that stub. query and pay build the request body and the cached order that
 * travels with it, and each test then reads retflag and the returned order. All tests share the
 * stub's state, so a pay lowers the seeded points for later calls, and a changed user line has to
 * be put back before the next test.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.myshopr10.R10QueryPointInfo;
import com.calnotor.business.service.R10PayRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiR10PayRemoteService.do: R10 member points query and pay, coupon query and pay on the myShop stand-in (stubs/myshop), token first */
class R10PayJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static final String URL = "http://127.0.0.1:" + STUB;
    /**
     * Member R10C1 starts with 1200, and the query test expects 1000 after 200 points are paid;
     * coupon RQ1 carries the 20 that the coupon test reads back as its cash value.
     */
    static final String DATA = "user,pos,pos\nmember,R10C1,1200,5,10\ncoupon,RQ1,20,25,4,";
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        // The suppliers are read when the context starts, after STUB is fixed, so both URLs end on
        // the same stub's /rest path.
        registry.add("globalinfo.myShopGroupUrl", () -> URL + "/rest");
        registry.add("globalinfo.myShopBackRebateUrl", () -> URL + "/rest");
    }

    @BeforeAll
    static void start() throws Exception {
        // The stub is started once per class; the admin URL lets a test reseed it later, which the
        // token test does.
        stub = startStub("myshop/MyShopStub.java", STUB, URL + "/admin/data", DATA);
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    /**
     * A point query needs no terminal settings or goods; the card number alone chooses the member,
     * so NOCARD gets the unknown-card answer.
     */
    RespBase query(String terminal, String card) throws Exception {
        JSONObject body = new JSONObject().fluentPut("cardno", card).fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(R10PayRemoteService.class, "/apiR10PayRemoteService.do").pointQuery(session, vo(order(terminal, "81"), body), body);
    }

    RespBase pay(String terminal, double point, long sqno) throws Exception {
        // Every pay rewrites the terminal's settings with the 0501 pay mode at 0.01 precision; the
        // coupon test calls pay first only to get these settings onto RT6.
        terminalSettings(terminal, new JSONObject().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("code", "0501").fluentPut("name", "R10积分").fluentPut("paytype", "2").fluentPut("sswrfs", "1")
                .fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        // Goods worth 100 give the remaining value that the assertions subtract from, and the
        // order's member card is set to the same card as cardNo in the body.
        CacheModel order = order(terminal, "82");
        goods(order, 100);
        ConsumersData member = new ConsumersData();
        member.setConsumersCard("R10C1");
        order.getOrder().setConsumersData(member);
        // The money is point times pointRate: 200 × 0.01 = 2.0, which leaves 100 − 2 = 98.
        JSONObject body = new JSONObject().fluentPut("cardNo", "R10C1").fluentPut("payCode", "0501").fluentPut("point", point)
                .fluentPut("pointRate", 0.01).fluentPut("sqno", sqno).fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(R10PayRemoteService.class, "/apiR10PayRemoteService.do").pointPay(session, vo(order, body), body);
    }

    @Test
    void pointsArePaidAndQueried() throws Exception {
        // Paying comes before the query in the same test, so the balance read back already has the
        // 200 points taken off, whatever order the tests run in.
        RespBase paid = pay("RT4", 200, 8204);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel order = ((ResqVo) paid.getData()).getCacheModel();
        assertEquals(2.0, order.getPayments().get(0).getMoney());
        assertEquals(98.0, order.getOrder().getRemainValue());
        RespBase resp = query("RT1", "R10C1");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        R10QueryPointInfo info = (R10QueryPointInfo) resp.getData();
        assertEquals(1000.0, info.getTotalpoint());
        assertEquals(0.5, info.getRate());
    }

    @Test
    void couponIsCheckedAndUsedOnce() throws Exception {
        pay("RT6", 0, 0); // leaves the terminal's pay modes
        CacheModel order = order("RT6", "83");
        goods(order, 100);
        order.getOrder().setConsumersData(new ConsumersData());
        // The coupon number goes in both coupoonno and accntNo, spelled as the body expects, and
        // amount 20 matches the coupon's cash value.
        JSONObject body = new JSONObject().fluentPut("coupoonno", "RQ1").fluentPut("accntNo", "RQ1").fluentPut("amount", 20)
                .fluentPut("transno", 8306).fluentPut("payCode", "0501").fluentPut("shopCode", SHOP).fluentPut("terminalNo", "RT6")
                .fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FRT6");
        R10PayRemoteService service = proxy(R10PayRemoteService.class, "/apiR10PayRemoteService.do");
        RespBase checked = service.couponQuery(session, vo(order, body), body);
        assertEquals(0, checked.getRetflag(), checked.getRetmsg());
        Coupon coupon = (Coupon) ((List<?>) ((Map<?, ?>) checked.getData()).get("coupons")).get(0);
        assertEquals(20.0, coupon.getCash()); // couponflag 4: the face value
        // Paying the checked coupon on the 100 order leaves 100 − 20 = 80.
        RespBase paid = service.couponPay(session, vo(order, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        assertEquals(80.0, ((ResqVo) paid.getData()).getCacheModel().getOrder().getRemainValue());
        // A second pay of RQ1 with the same body is refused with 60004, so the coupon can be taken
        // only once.
        assertEquals(60004, service.couponPay(session, vo(order, body), body).getRetflag());
    }

    @Test
    void unknownCardOrRefusedTokenIsAnswered() throws Exception {
        assertEquals(60001, query("RT2", "NOCARD").getRetflag());
        // Asking for 5000 points, against the 1200 seeded for R10C1, must fail with -1; this
        // happens before the seed is changed.
        assertEquals(-1, pay("RT5", 5000, 8205).getRetflag());
        // Replacing the user line makes the stub refuse the token, so the query answers 50123 with
        // its fixed message.
        post(URL + "/admin/data", "user,pos,other");
        try {
            RespBase resp = query("RT3", "R10C1");
            assertEquals(50123, resp.getRetflag());
            assertEquals("未获取到token", resp.getRetmsg());
        } finally {
            // Reseeding in finally puts back the user line, the member's 1200 points and the
            // coupon, even when an assertion fails, because later tests share the stub.
            post(URL + "/admin/data", DATA);
        }
    }
}
