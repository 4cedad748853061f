/*
 * Covers listing a member's coupons, paying with one and settling it, through the service proxy
 * against a CRM stub process. The stub is seeded with a key, two members and coupons held by
 * members 1201 and 1401. settings() holds the terminal parameters every call needs, and query adds
 * a member to a fresh order and asks by card. The pay test also starts a getCouponPayCode server
 * on a fixed port and clears the shop's skp_trade rows afterwards.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.service.SkpCouponRemoteService;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /apiSkpCouponRemoteService.do: the member's payable coupons from the SKP CRM stand-in (stubs/skpcrm) at syjmain.hydz,
 * and a coupon pay settled there, its payment code from the Initialize server's getCouponPayCode (a Hessian stand-in in
 * the test where application-globalinfo.yml points: shop E012 maps coupon type 5 to payment 0612)
 */
class SkpCouponJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @BeforeAll
    static void start() throws Exception {
        // Coupons are keyed by member id: 1201 and 1401 each hold one and 1301 holds none, which
        // the refusal test uses.
        stub = startStub("skpcrm/SkpCrmStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "key,KEY012\nmember,VC012,1201,Mia\nmember,VC013,1301,Leo\ncoupon,1201,3,Cash,20,100\ncoupon,1401,5,Gift,30,100");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    /**
     * CYKEY matches the stub's key line, and hydz names the CRM URL the service calls.
     */
    static JSONObject settings() {
        return new JSONObject()
                .fluentPut("syjmain", new JSONObject().fluentPut("hydz", "http://127.0.0.1:" + STUB + "/crm"))
                .fluentPut("syspara", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "CYKEY").fluentPut("paravalue", "KEY012"))
                        .fluentAdd(new JSONObject().fluentPut("code", "MDDM").fluentPut("paravalue", "S012")));
    }

    RespBase query(String terminal, String card, String memberCard) throws Exception {
        terminalSettings(terminal, settings());
        CacheModel order = order(terminal, "81");
        ConsumersData member = new ConsumersData();
        // Only VC012 maps to member id 1201; any other card, NOSUCH included, gets 1301.
        member.setConsumersId(card.equals("VC012") ? "1201" : "1301");
        // The order's member card can differ from the card asked about; the refusal test sets
        // VC999 to get 50025.
        member.setConsumersCard(memberCard);
        order.getOrder().setConsumersData(member);
        JSONObject body = new JSONObject().fluentPut("condType", 1).fluentPut("condValue", card)
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(SkpCouponRemoteService.class, "/apiSkpCouponRemoteService.do").saleQuery(session, vo(order, body), body);
    }

    @Test
    void saleQueryListsTheMembersPayableCoupons() throws Exception {
        RespBase resp = query("S01", "VC012", "VC012");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        // The list entry is turned into JSON so its balance can be read whatever its class.
        JSONObject coupon = (JSONObject) com.alibaba.fastjson.JSON.toJSON(((List<?>) resp.getData()).get(0));
        assertEquals(20.0, coupon.getDoubleValue("balance"));
    }

    @Test
    void payTakesTheCouponWhenTheSaleIsSettled() throws Exception {
        // Port 8081 is fixed, not free, so the server is stopped in finally or a later start
        // cannot bind it. This handler ignores the method name, and only E012 with bond code 5
        // gets 0612.
        HttpServer initialize = publishInitialize(8081, (p, m, a) -> "E012".equals(((JSONObject) a[1]).getString("erpCode"))
                && "5".equals(((JSONObject) a[1]).getString("bondCode")) ? new JSONObject().fluentPut("couponPayCode", "0612") : new JSONObject());
        try {
            // The 0601 pay mode is added to the shared settings for S05 only.
            terminalSettings("S05", settings().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0601")
                    .fluentPut("name", "电子券").fluentPut("paytype", "5").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
            CacheModel order = order("S05", "85");
            order.getOrder().setErpCode("E012");
            goods(order, 100);
            ConsumersData member = new ConsumersData();
            // Member id 1401 holds the seeded type-5 coupon of 30.
            member.setConsumersId("1401");
            order.getOrder().setConsumersData(member);
            JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "S05").fluentPut("terminalOperator", "OP1")
                    .fluentPut("flowNo", "FS05").fluentPut("payCode", "0601").fluentPut("couponList", new JSONArray().fluentAdd(new JSONObject()
                            .fluentPut("CouponType", 5).fluentPut("LimitMoney", 100).fluentPut("useMoney", 30)));
            SkpCouponRemoteService service = proxy(SkpCouponRemoteService.class, "/apiSkpCouponRemoteService.do");
            // getCouponTopay runs before salePay with the same order and body.
            assertEquals(0, service.getCouponTopay(session, vo(order, body), body).getRetflag());
            RespBase paid = service.salePay(session, vo(order, body), body);
            assertEquals(0, paid.getRetflag(), paid.getRetmsg());
            // After paying, 100 − 30 = 70 remains.
            assertEquals(70.0, ((ResqVo) paid.getData()).getCacheModel().getOrder().getRemainValue());
            // Settling takes the whole pay result, order included, not a request body.
            RespBase settled = service.skpCouponFreeze(session, (ResqVo) paid.getData());
            assertEquals(0, settled.getRetflag(), settled.getRetmsg());
            assertEquals(55568, service.getCouponTopay(session, vo(order, body), body).getRetflag()); // nothing left on it
        } finally {
            initialize.stop(0);
            // This cleanup runs even when an assertion fails, so no skp_trade rows for this shop
            // reach SkpTradeJobTest, which asserts the exact rows left.
            jdbcTemplate.update("DELETE FROM skp_trade WHERE shopCode = ?", SHOP);
        }
    }

    @Test
    void otherMemberOrNoCouponsIsRefused() throws Exception {
        // A member card (VC999) that differs from the card asked about gets 50025; VC013 maps to
        // 1301, which holds no coupons, and gets 55568; an unknown card gets 40000.
        assertEquals(50025, query("S02", "VC012", "VC999").getRetflag());
        assertEquals(55568, query("S03", "VC013", "VC013").getRetflag());
        assertEquals(40000, query("S04", "NOSUCH", "NOSUCH").getRetflag());
    }
}
