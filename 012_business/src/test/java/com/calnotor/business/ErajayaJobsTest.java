/*
 * Drives the ERAJAYA coupon and points jobs over Hessian against a stub process seeded with one
 * member (mobile 0812000012, 500 points) and one coupon EC012 of 25. Each call builds a fresh
 * 100.00 order on its own terminal through order(terminal), sends the job a request object plus
 * the same JSON body, and reads the updated cache model back from the response data. Point holds
 * add up on the one stub member across calls, so the second point payment depends on the first.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.EraJayaCouponRemoteService;
import com.calnotor.business.service.EraJayaPointRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /apiEraJayaCouponRemoteService.do and /apiEraJayaPonitRemoteService.do against the ERAJAYA member platform
 * stand-in (stubs/erajaya) at globalinfo.mburl
 */
class ErajayaJobsTest extends PayServerTestBase {

    /**
     * Picked once when the class loads, so the property registered below and the stub launched in
     * start() share the same port.
     */
    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.mburl", () -> "http://127.0.0.1:" + STUB);
    }

    @BeforeAll
    static void start() throws Exception {
        // startStub returns once the seed POST to /admin/data answers 200, or after about ten
        // seconds of retries; the mobile in both seed lines is the one every request below sends.
        stub = startStub("erajaya/ErajayaStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "member,0812000012,500\ncoupon,EC012,0812000012,25");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    /**
     * Writes the terminal's cached paymode list with both pay codes the tests use, then returns an
     * unpaid order of 100.00 on ticket 15; each test passes its own terminal so settings and flow
     * numbers stay apart.
     */
    CacheModel order(String terminal) {
        terminalSettings(terminal, new JSONObject().fluentPut("paymode", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("code", "0901").fluentPut("name", "券").fluentPut("paytype", "9").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01))
                .fluentAdd(new JSONObject().fluentPut("code", "0902").fluentPut("name", "积分").fluentPut("paytype", "9").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01))));
        CacheModel cacheModel = order(terminal, "15");
        goods(cacheModel, 100);
        return cacheModel;
    }

    @Test
    void couponPayTakesTheCouponValue() throws Exception {
        EraJayaCouponRemoteService coupons = proxy(EraJayaCouponRemoteService.class, "/apiEraJayaCouponRemoteService.do");
        JSONObject body = new JSONObject().fluentPut("couponNo", "EC012").fluentPut("mobile", "0812000012").fluentPut("payCode", "0901");
        RespBase paid = coupons.couponPay(session, vo(order("E01"), body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel after = ((ResqVo) paid.getData()).getCacheModel();
        // The coupon's seeded value 25 becomes the payment line's money, and the order's remaining
        // value drops from 100.00 to 75.00.
        assertEquals(25.0, after.getPayments().get(0).getMoney());
        assertEquals(75.0, after.getOrder().getRemainValue());
        JSONObject unknown = new JSONObject().fluentPut("couponNo", "NOSUCH").fluentPut("mobile", "0812000012");
        // The unknown coupon is checked on a separate order E02, so the E01 payment above has no
        // bearing on it.
        assertEquals(50025, coupons.couponCheck(session, vo(order("E02"), unknown), unknown).getRetflag());
    }

    @Test
    void pointPayHoldsThePointsOnThePlatform() throws Exception {
        EraJayaPointRemoteService service = proxy(EraJayaPointRemoteService.class, "/apiEraJayaPonitRemoteService.do");
        JSONObject body = new JSONObject().fluentPut("mobile", "0812000012").fluentPut("payCode", "0902")
                .fluentPut("points", 300).fluentPut("amount", 3);
        // Paying 300 points for an amount of 3 leaves 100 - 3 = 97.00 to pay and holds 300 of the
        // member's 500 points on the stub.
        RespBase paid = service.pointPay(session, vo(order("E03"), body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        assertEquals(97.0, ((ResqVo) paid.getData()).getCacheModel().getOrder().getRemainValue());
        // 200 points are left on the platform: 300 more are refused, and a missing mobile is reported
        assertEquals(50025, service.pointPay(session, vo(order("E04"), body), body).getRetflag());
        JSONObject noMobile = new JSONObject().fluentPut("payCode", "0902").fluentPut("points", 1).fluentPut("amount", 1);
        assertEquals(500001, service.pointPay(session, vo(order("E05"), noMobile), noMobile).getRetflag());
    }
}
