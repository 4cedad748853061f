/*
 * Queries, pays and recalls group-buy coupons through the service proxy against a platform stub
 * process seeded with a key, a shop and three coupons. The TGQPZ parameter carries the stub URL,
 * key and shop as one comma-separated value built by config, and query rewrites the terminal's
 * syspara with it before each call. Only the pay test uses TG014, so writing that coupon off and
 * recalling it leaves the coupons the other tests read as seeded.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.TgCouponRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiTgCouponRemoteService.do: group-buy coupon query, pay and its recall on the platform stand-in (stubs/tgcoupon) named by TGQPZ */
class TgCouponJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @BeforeAll
    static void start() throws Exception {
        // The key K012 and shop S012 on the key line are what config must repeat for a request to
        // be accepted.
        stub = startStub("tgcoupon/TgCouponStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "key,K012,S012\ncoupon,TG012,C1,30,1,ACME\ncoupon,TG013,C2,20,2,ACME\ncoupon,TG014,C3,25,1,ACME");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    RespBase query(String terminal, String tgqpz, String couponNo, String checkNo) throws Exception {
        // Writing only syspara replaces any paymode set earlier for the terminal, so the pay test
        // rewrites its settings after its query.
        terminalSettings(terminal, new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "TGQPZ").fluentPut("paravalue", tgqpz))));
        // payNo carries the coupon number and authCode its check code.
        JSONObject body = new JSONObject().fluentPut("type", "1").fluentPut("payNo", couponNo).fluentPut("authCode", checkNo)
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(TgCouponRemoteService.class, "/apiTgCouponRemoteService.do").saleQuery(session, vo(order(terminal, "61"), body), body);
    }

    String config(String key) {
        return "http://127.0.0.1:" + STUB + "," + key + ",S012";
    }

    @Test
    void saleQueryAnswersTheCouponFaceValue() throws Exception {
        RespBase resp = query("T01", config("K012"), "TG012", "C1");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        // The query result comes back as a JSON object inside the ResqVo, not as a cached order.
        JSONObject coupon = ((ResqVo) resp.getData()).getJsonObject();
        assertEquals("TG012", coupon.getString("couponNo"));
        assertEquals(30.0, coupon.getDoubleValue("faceValue"));
        assertEquals("ACME", coupon.getString("company"));
    }

    @Test
    void payWritesTheCouponOffAndItsRecallFreesIt() throws Exception {
        // The first query confirms TG014 is accepted before it is paid.
        assertEquals(0, query("T06", config("K012"), "TG014", "C3").getRetflag());
        terminalSettings("T06", new JSONObject().fluentPut("syspara", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "TGQPZ")
                .fluentPut("paravalue", config("K012")))).fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0701")
                .fluentPut("name", "团购券").fluentPut("paytype", "5").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("isyy", "Y"))));
        CacheModel order = order("T06", "62");
        goods(order, 100);
        // Amount 25 is TG014's face value, which the pay takes in full.
        JSONObject body = new JSONObject().fluentPut("type", "1").fluentPut("payNo", "TG014").fluentPut("authCode", "C3").fluentPut("amount", 25)
                .fluentPut("payCode", "0701").fluentPut("orderNo", "B0624").fluentPut("shopCode", SHOP).fluentPut("terminalNo", "T06");
        TgCouponRemoteService service = proxy(TgCouponRemoteService.class, "/apiTgCouponRemoteService.do");
        RespBase paid = service.salePay(session, vo(order, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel after = ((ResqVo) paid.getData()).getCacheModel();
        assertEquals(25.0, after.getPayments().get(0).getAmount());
        // 100 − 25 = 75 remains.
        assertEquals(75.0, after.getOrder().getRemainValue());
        assertEquals(50025, query("T07", config("K012"), "TG014", "C3").getRetflag()); // written off
        // The recall names the payment by the puid from the order the pay returned.
        JSONObject recall = new JSONObject().fluentPut("type", "1").fluentPut("puid", after.getPayments().get(0).getPuid())
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", "T06");
        RespBase recalled = service.cancelPay(session, vo(after, recall), recall);
        assertEquals(0, recalled.getRetflag(), recalled.getRetmsg());
        // After the recall, TG014 is accepted again from another terminal.
        assertEquals(0, query("T08", config("K012"), "TG014", "C3").getRetflag());
    }

    @Test
    void usedUnknownOrUnsignedCouponIsRefused() throws Exception {
        // TG013 as seeded, a wrong check code, a key other than K012 and a TGQPZ value without its
        // comma fields are all answered 50025, so the code alone does not tell these cases apart.
        assertEquals(50025, query("T02", config("K012"), "TG013", "C2").getRetflag());
        assertEquals(50025, query("T03", config("K012"), "TG012", "WRONG").getRetflag());
        assertEquals(50025, query("T04", config("OTHER"), "TG012", "C1").getRetflag());
        assertEquals(50025, query("T05", "not-configured", "TG012", "C1").getRetflag());
    }
}
