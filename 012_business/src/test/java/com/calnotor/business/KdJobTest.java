/*
 * Exercises the deposit job: paying from a voucher locks part of its account balance on the
 * order-centre stub, saleQuery reports what is still free, and cancelling releases the lock. Three
 * vouchers for shop SHOP are seeded with balances 50, 10 and 40, and each test uses its own, so no
 * balance is shared between tests. body() both writes the terminal's paymode into Redis and
 * returns the common request fields, so it runs before every job call.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.SkpKdRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiKdRemoteService.do: deposit (定金) pay locks money on the order centre's account (stubs/ordercentre), its cancel frees it */
class KdJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        // Registered before the Spring context starts, so the application reads the stub's
        // address, with its /ocp prefix, for this property.
        registry.add("globalinfo.ourl", () -> "http://127.0.0.1:" + STUB + "/ocp");
    }

    @BeforeAll
    static void start() throws Exception {
        stub = startStub("ordercentre/OrderCentreStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/deposits",
                "[{\"mkt\":\"" + SHOP + "\",\"voucherNo\":\"V100\",\"accountNo\":\"ACC100\",\"balance\":50},"
                + "{\"mkt\":\"" + SHOP + "\",\"voucherNo\":\"V200\",\"accountNo\":\"ACC200\",\"balance\":10},"
                + "{\"mkt\":\"" + SHOP + "\",\"voucherNo\":\"V300\",\"accountNo\":\"ACC300\",\"balance\":40}]");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    /**
     * Side effect: overwrites the terminal's cached paymode with the single deposit code 0801, so
     * building a body for a query terminal such as KD2 also resets that terminal's settings.
     */
    JSONObject body(String terminal, String voucher) {
        terminalSettings(terminal, new JSONObject().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("code", "0801").fluentPut("name", "定金").fluentPut("paytype", "2").fluentPut("sswrfs", "1")
                .fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1).fluentPut("isyy", "N"))));
        return new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FK" + terminal).fluentPut("voucherNo", voucher).fluentPut("payCode", "0801");
    }

    /**
     * Each call starts a new 100.00 order on ticket 95, so the sale begins with nothing paid.
     */
    RespBase pay(String terminal, String voucher, double amount) throws Exception {
        CacheModel order = order(terminal, "95");
        goods(order, 100);
        JSONObject body = body(terminal, voucher).fluentPut("amount", amount);
        return proxy(SkpKdRemoteService.class, "/apiKdRemoteService.do").skpDepositSalePay(session, vo(order, body), body);
    }

    @Test
    void depositPayLocksTheAccountAndLeavesTheRest() throws Exception {
        RespBase resp = pay("KD1", "V100", 30);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        // The line records the account ACC100 behind voucher V100, and 30.00 of the 100.00 order
        // leaves 70.00 to pay.
        assertEquals("ACC100", paid.getPayments().get(0).getPayNo());
        assertEquals(30.0, paid.getPayments().get(0).getAmount());
        assertEquals(70.0, paid.getOrder().getRemainValue());
        JSONObject body = body("KD2", "V100");
        // The query runs on a different terminal and order, so the 20.00 it reports is the
        // account's 50.00 minus the 30.00 locked by the payment above.
        RespBase query = proxy(SkpKdRemoteService.class, "/apiKdRemoteService.do").saleQuery(session, vo(order("KD2", "96"), body), body);
        assertEquals(0, query.getRetflag(), query.getRetmsg());
        assertEquals(20.0, ((Map<?, ?>) query.getData()).get("money"));
        // the same voucher a second time on this sale is refused, nothing more is locked
        SkpKdRemoteService service = proxy(SkpKdRemoteService.class, "/apiKdRemoteService.do");
        JSONObject again = body("KD1", "V100").fluentPut("amount", 10);
        // again is sent with paid, the model that already holds the V100 line, which makes this a
        // repeat on the same sale.
        assertEquals(50071, service.skpDepositSalePay(session, vo(paid, again), again).getRetflag());
        assertEquals(20.0, ((Map<?, ?>) service.saleQuery(session, vo(order("KD2", "96"), body), body).getData()).get("money"));
    }

    @Test
    void cancelFreesTheLockedDeposit() throws Exception {
        RespBase paid = pay("KD5", "V300", 25);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel order = ((ResqVo) paid.getData()).getCacheModel();
        // The cancel names the line by puid and repeats the 25.00 amount together with the voucher
        // fields from body().
        JSONObject body = body("KD5", "V300").fluentPut("puid", order.getPayments().get(0).getPuid()).fluentPut("amount", 25);
        SkpKdRemoteService service = proxy(SkpKdRemoteService.class, "/apiKdRemoteService.do");
        RespBase cancelled = service.skpDepositCancelPay(session, vo(order, body), body);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        assertEquals(100.0, ((ResqVo) cancelled.getData()).getCacheModel().getOrder().getRemainValue());
        // Queried from another order, V300 shows its full 40.00 again, so the 25.00 lock was
        // released on the stub and not only removed from the order.
        RespBase query = service.saleQuery(session, vo(order("KD6", "97"), body), body);
        assertEquals(40.0, ((Map<?, ?>) query.getData()).get("money"));
    }

    @Test
    void tooLittleDepositOrNoVoucherIsRefused() throws Exception {
        RespBase poor = pay("KD3", "V200", 30);
        assertEquals(50025, poor.getRetflag());
        // V200 holds 10.00, less than the 30.00 asked, and the refusal message carries that
        // balance.
        assertTrue(poor.getRetmsg().contains("insufficient balance: 10"), poor.getRetmsg());
        assertEquals(500001, pay("KD4", "", 5).getRetflag());
    }
}
