/*
 * Tests coupon query, coupon payment and removal of a coupon payment against the promotion-centre
 * stub, which is seeded once for the class. Query tests reset a terminal's settings to empty and
 * ask for the member's coupons of group 02. Payment tests give the terminal pay mode 0402 and pay
 * on a new 100 order. Coupons Q5 and Q6 are each used by one test only, so a balance spent in one
 * test never leaks into another.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.service.CouponRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiCouponRemoteService.do: coupon query on the promotion-centre stand-in (stubs/promotion-centre) at globalinfo.purl */
class CouponJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.purl", () -> "http://127.0.0.1:" + STUB + "/promotion");
    }

    @BeforeAll
    static void start() throws Exception {
        // Of V12's coupons, only Q1 is in group 02 with a balance above zero: Q2 has balance 0, Q3
        // is in group 05, and Q4 belongs to V99. Q5 and Q6 each hold 50.
        stub = startStub("promotion-centre/PromotionCentreStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/coupons", "["
                + "{\"consumers_id\":\"V12\",\"account\":\"Q1\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"face_value\":50,\"balance\":30},"
                + "{\"consumers_id\":\"V12\",\"account\":\"Q2\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"face_value\":20,\"balance\":0},"
                + "{\"consumers_id\":\"V12\",\"account\":\"Q3\",\"coupon_group\":\"05\",\"coupon_type\":\"2\",\"face_value\":10,\"balance\":10},"
                + "{\"consumers_id\":\"V99\",\"account\":\"Q4\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"face_value\":40,\"balance\":40},"
                + "{\"consumers_id\":\"V13\",\"account\":\"Q5\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"coupon_name\":\"Cash\",\"face_value\":50,\"balance\":50},"
                + "{\"consumers_id\":\"V13\",\"account\":\"Q6\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"coupon_name\":\"Cash\",\"face_value\":50,\"balance\":50}]");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    RespBase query(String terminal, String consumer) throws Exception {
        terminalSettings(terminal, new JSONObject());
        JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FC" + terminal).fluentPut("channel", "POS").fluentPut("terminalSno", "91").fluentPut("scene", "1")
                .fluentPut("payCode", "0402").fluentPut("consumersId", consumer).fluentPut("couponGroup", "02").fluentPut("distinct", "1");
        // Every call makes a new order with terminalSno 91.
        return proxy(CouponRemoteService.class, "/apiCouponRemoteService.do").query(session, vo(order(terminal, "91"), body), body);
    }

    @Test
    void queryListsTheMembersUsableCouponsOfTheGroup() throws Exception {
        RespBase resp = query("C01", "V12");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        List<Coupon> coupons = ((ResqVo) resp.getData()).getCacheModel().getOrder().getCouponDetails();
        // One coupon out of V12's three shows that the zero-balance coupon and the other-group
        // coupon are left out.
        assertEquals(1, coupons.size());
        assertEquals("Q1", coupons.get(0).getAccount());
        assertEquals(50.0, coupons.get(0).getFaceValue());
        // A face value of 50 with an amount of 30 shows that the amount is the remaining balance,
        // not the face value.
        assertEquals(30.0, coupons.get(0).getAmount());
    }

    @Test
    void queryWithoutMemberIsRefused() throws Exception {
        RespBase resp = query("C02", "");
        assertEquals(500001, resp.getRetflag());
        // The retmsg is the name of the missing field.
        assertEquals("consumersId", resp.getRetmsg());
    }

    RespBase pay(String terminal, String coupon, double amount) throws Exception {
        terminalSettings(terminal, new JSONObject().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0402")
                .fluentPut("name", "券").fluentPut("paytype", "4").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order(terminal, "92");
        goods(order, 100);
        JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FC" + terminal).fluentPut("payCode", "0402").fluentPut("qrCode", coupon).fluentPut("amount", amount);
        return proxy(CouponRemoteService.class, "/apiCouponRemoteService.do").couponpay(session, vo(order, body), body);
    }

    @Test
    void couponPaysAtMostItsBalance() throws Exception {
        // Q5 holds 50: paying 20 leaves 30 on the coupon and 80 on the order.
        RespBase first = pay("C03", "Q5", 20);
        assertEquals(0, first.getRetflag(), first.getRetmsg());
        CacheModel paid = ((ResqVo) first.getData()).getCacheModel();
        assertEquals(20.0, paid.getPayments().get(0).getAmount());
        assertEquals(80.0, paid.getOrder().getRemainValue());
        // An amount of 0 takes whatever is left, here 50 − 20 = 30. A further 10 is then refused
        // with 50025 because nothing remains.
        RespBase rest = pay("C04", "Q5", 0);
        assertEquals(30.0, ((ResqVo) rest.getData()).getCacheModel().getPayments().get(0).getAmount());
        assertEquals(50025, pay("C05", "Q5", 10).getRetflag());
    }

    @Test
    void removedCouponPaymentGivesTheBalanceBack() throws Exception {
        CacheModel paid = ((ResqVo) pay("C06", "Q6", 50).getData()).getCacheModel();
        JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "C06").fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FCC06").fluentPut("puid", paid.getPayments().get(0).getPuid());
        CouponRemoteService service = proxy(CouponRemoteService.class, "/apiCouponRemoteService.do");
        RespBase removed = service.deleteCouponpay(session, vo(paid, body), body);
        assertEquals(0, removed.getRetflag(), removed.getRetmsg());
        assertEquals(0, ((ResqVo) removed.getData()).getCacheModel().getPayments().size());
        // Paying 0 afresh gets 50 again, which shows that the removal restored the full balance.
        assertEquals(50.0, ((ResqVo) pay("C07", "Q6", 0).getData()).getCacheModel().getPayments().get(0).getAmount());
        // fluentPut changes body in place, so both the vo and the third argument carry the unknown
        // puid NOSUCH, which gets 50025.
        assertEquals(50025, service.deleteCouponpay(session, vo(paid, body.fluentPut("puid", "NOSUCH")), body).getRetflag());
    }
}
