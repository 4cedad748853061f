/*
 * Exercises the card service end to end against a card stub process started once for the class. It
 * covers a balance query with the right and the wrong password, then a payment of 30 from card AC2
 * on a 100 order, followed by its cancel. The stub's port is picked before the Spring context
 * starts, so the property source can point globalinfo.aliurl at it. The same appkey, H13AK, is
 * given both to the server and in the stub's seed data.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.MzkRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiMzkRemoteService.do: ALi stored-value card query, pay and its cancel on the platform stand-in (stubs/alicard) at globalinfo.aliurl */
class AliMzkJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.aliurl", () -> "http://127.0.0.1:" + STUB + "/api");
        registry.add("globalinfo.aliappkey", () -> "H13AK");
    }

    @BeforeAll
    static void start() throws Exception {
        // As the tests below assert, the seed gives AC1 a balance of 150 with password 123, and
        // gives AC2 a balance of 80 that is queried and paid with an empty password.
        stub = startStub("alicard/AliCardStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "appkey,H13AK\ncard,AC1,150,123,H13A\ncard,AC2,80");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    JSONObject body(String terminal, String card) {
        // Each call resets the terminal's settings to a single pay mode, 0302, which the request
        // then names as payCode.
        terminalSettings(terminal, new JSONObject().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0302")
                .fluentPut("name", "阿里储值卡").fluentPut("paytype", "2").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        return new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FA" + terminal).fluentPut("payCode", "0302").fluentPut("cardNo", card).fluentPut("passwd", "123");
    }

    Object balance(String card, String passwd) throws Exception {
        // Balance queries always run on terminal A9, whatever terminal the test pays on.
        RespBase resp = proxy(MzkRemoteService.class, "/apiMzkRemoteService.do").getCardInfoByMagTrack(session, body("A9", card).fluentPut("passwd", passwd));
        // Returns money on success and retmsg otherwise, so one assertEquals can check either
        // outcome. The success value must be a Double for assertEquals(150.0, ...) to pass.
        return resp.getRetflag() == 0 ? ((Map<?, ?>) resp.getData()).get("money") : resp.getRetmsg();
    }

    @Test
    void cardQueryAnswersTheBalanceForTheRightPassword() throws Exception {
        assertEquals(150.0, balance("AC1", "123"));
        assertEquals("密码错误", balance("AC1", "9"));
    }

    @Test
    void payTakesFromTheCardAndItsCancelGivesItBack() throws Exception {
        CacheModel order = order("A1", "71");
        goods(order, 100);
        JSONObject pay = body("A1", "AC2").fluentPut("passwd", "").fluentPut("amount", 30);
        MzkRemoteService service = proxy(MzkRemoteService.class, "/apiMzkRemoteService.do");
        RespBase paid = service.cardConsume(session, vo(order, pay), pay);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel after = ((ResqVo) paid.getData()).getCacheModel();
        // The card's 80 minus the 30 paid leaves 50, and the 100 order keeps 70 still to pay.
        assertEquals(50.0, after.getPayments().get(0).getCouponBalance());
        assertEquals(70.0, after.getOrder().getRemainValue());
        assertEquals(50.0, balance("AC2", ""));
        // The cancel names the payment by the puid the server assigned to it in the paid model.
        JSONObject cancel = body("A1", "AC2").fluentPut("amount", 30).fluentPut("puid", after.getPayments().get(0).getPuid());
        RespBase cancelled = service.cardConsumeCancel(session, vo(after, cancel), cancel);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        assertEquals(0, ((ResqVo) cancelled.getData()).getCacheModel().getPayments().size());
        assertEquals(80.0, balance("AC2", ""));
    }
}
