/*
 * Runs stored-value card pay, balance query and cancel through the service proxy against a gateway
 * stub process. The stub is started once for the class with a key line and three seeded accounts.
 * body() rewrites the terminal's settings on every call, so the service finds the gateway key, the
 * card pay codes and the gateway URL, and it returns the common request body that the tests
 * extend. Each test draws on its own account (SJA1, SJA2 or SJA3), so a balance moved in one test
 * does not reach another.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.SjRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiSjMzkRemoteService.do: stored-value card pay, its cancel and balance on the signed gateway stand-in (stubs/sjgw) named by SJPAYURL */
class SjMzkJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @BeforeAll
    static void start() throws Exception {
        // Key SJ012 here must equal the SJKEY value written into every terminal's settings.
        stub = startStub("sjgw/SjgwStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "key,SJ012\naccount,SJA1,5000\naccount,SJA2,1000\naccount,SJA3,4000");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    /**
     * accountId and deductAccount both carry the account, and payCode 0301 matches both the pay
     * mode and the first CZKDI code.
     */
    JSONObject body(String terminal, String account) {
        terminalSettings(terminal, new JSONObject()
                .fluentPut("syspara", new JSONArray().fluentAdd(para("SJKEY", "SJ012")).fluentAdd(para("CZKDI", "0301,0302"))
                        .fluentAdd(para("SJPAYURL", "http://127.0.0.1:" + STUB)))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0301").fluentPut("name", "储值卡")
                        .fluentPut("paytype", "2").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1).fluentPut("isyy", "N")))
                .fluentPut("paymentmethodposref", new JSONArray()));
        return new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FJ" + terminal).fluentPut("accountType", "deposit_card").fluentPut("accountId", account)
                .fluentPut("deductAccount", account).fluentPut("payCode", "0301");
    }

    /**
     * Builds one syspara entry in the code/paravalue shape the settings use.
     */
    static JSONObject para(String code, String value) {
        return new JSONObject().fluentPut("code", code).fluentPut("paravalue", value);
    }

    RespBase pay(String terminal, String account, String cardNo, double amount) throws Exception {
        CacheModel order = order(terminal, "91");
        goods(order, 100);
        // balance 50 is sent with each pay; the test still expects couponBalance 20 after paying
        // 30, the same figure the later query reads from the gateway.
        JSONObject body = body(terminal, account).fluentPut("cardNo", cardNo).fluentPut("amount", amount).fluentPut("balance", 50);
        return proxy(SjRemoteService.class, "/apiSjMzkRemoteService.do").salePay(session, vo(order, body), body);
    }

    @Test
    void payIsTakenFromTheCardAndTheBalanceFollows() throws Exception {
        RespBase resp = pay("SJ1", "SJA1", "SJA1", 30);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        // Amount 30 on goods of 100 leaves a remaining value of 100 − 30 = 70.
        assertEquals(30.0, paid.getPayments().get(0).getAmount());
        assertEquals(20.0, paid.getPayments().get(0).getCouponBalance());
        assertEquals(70.0, paid.getOrder().getRemainValue());
        JSONObject body = body("SJ2", "SJA1");
        // The query runs from another terminal with a fresh order, so the 20 it reads cannot come
        // from the paid order.
        RespBase query = proxy(SjRemoteService.class, "/apiSjMzkRemoteService.do").saleQuery(session, vo(order("SJ2", "92"), body), body);
        assertEquals(0, query.getRetflag(), query.getRetmsg());
        assertEquals(20.0, ((Map<?, ?>) query.getData()).get("balance"));
    }

    @Test
    void cancelGivesThePaidAmountBackToTheCard() throws Exception {
        CacheModel order = order("SJ5", "93");
        goods(order, 100);
        // virtual_card and rnd replace the deposit_card defaults for this pay only; amount 25 is
        // the figure that both the pay and the cancel use.
        JSONObject body = body("SJ5", "SJA3").fluentPut("accountType", "virtual_card").fluentPut("cardNo", "SJA3").fluentPut("amount", 25)
                .fluentPut("rnd", "T012SJ5R1");
        SjRemoteService service = proxy(SjRemoteService.class, "/apiSjMzkRemoteService.do");
        RespBase paid = service.salePay(session, vo(order, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel after = ((ResqVo) paid.getData()).getCacheModel();
        // The cancel goes with the order returned by the pay and names the payment by its puid, so
        // it can only follow salePay.
        JSONObject cancel = body("SJ5", "SJA3").fluentPut("puid", after.getPayments().get(0).getPuid()).fluentPut("amount", 25);
        RespBase cancelled = service.cancelPay(session, vo(after, cancel), cancel);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        // The cancel takes the payment out of the returned order, leaving none.
        assertEquals(0, ((ResqVo) cancelled.getData()).getCacheModel().getPayments().size());
        RespBase query = service.saleQuery(session, vo(order("SJ5", "94"), body), body);
        assertEquals(40.0, ((Map<?, ?>) query.getData()).get("balance"));
    }

    @Test
    void tooLittleBalanceOrNoCardNumberIsRefused() throws Exception {
        // SJA2 cannot cover 30, and the gateway's reason follows the fixed prefix in retmsg.
        RespBase poor = pay("SJ3", "SJA2", "SJA2", 30);
        assertEquals(50025, poor.getRetflag());
        assertTrue(poor.getRetmsg().startsWith("储值卡支付失败：insufficient balance"), poor.getRetmsg());
        // An empty card number is refused with 500001.
        assertEquals(500001, pay("SJ4", "SJA2", "", 5).getRetflag());
    }
}
