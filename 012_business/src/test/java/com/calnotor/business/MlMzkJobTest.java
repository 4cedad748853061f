package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.service.MzkRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.net.ServerSocket;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiMzkRemoteService.do: R10 (OCM) value card check, pay and its cancel on the OCM stand-in (stubs/vipcrm, globalinfo.ocmurl), token from stubs/myshop */
class MlMzkJobTest extends PayServerTestBase {

    static final int OCM = pairPort();
    static final int TOKEN = freePort();
    static Process ocm;
    static Process token;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.ocmurl", () -> "http://127.0.0.1:" + OCM);
        registry.add("globalinfo.myShopGroupUrl", () -> "http://127.0.0.1:" + TOKEN + "/rest");
    }

    /** a free port whose next one (the stand-in's group member socket) is free too */
    static int pairPort() {
        // freePort releases its socket before returning, so port + 1 is probed by binding it
        // briefly; on failure the loop draws another port, with no retry limit.
        while (true) {
            int port = freePort();
            try (ServerSocket next = new ServerSocket(port + 1)) {
                return port;
            } catch (Exception e) {
                // taken: try another
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Both stubs are seeded before any test runs: the token stub with user pos, the OCM stub
        // with card OC1 through its /admin/valuecard key parameter.
        token = startStub("myshop/MyShopStub.java", TOKEN, "http://127.0.0.1:" + TOKEN + "/admin/data", "user,pos,pos");
        ocm = startStub("vipcrm/VipCrmStub.java", OCM, "http://127.0.0.1:" + OCM + "/admin/valuecard?key=OC1",
                "{\"balance\":\"150.00\",\"secrety\":\"666\",\"rcode\":\"RC1\"}");
    }

    @AfterAll
    static void stop() {
        ocm.destroy();
        token.destroy();
    }

    static JSONObject till(String terminal) {
        return new JSONObject().fluentPut("erpCode", "E012").fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal)
                .fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FM" + terminal);
    }

    @Test
    void checkAnswersTheCardForItsPassword() throws Exception {
        MzkRemoteService service = proxy(MzkRemoteService.class, "/apiMzkRemoteService.do");
        // till() supplies only the identifying fields; card number and password ride in the same
        // JSON, and no cached order is sent.
        RespBase resp = service.mlVicCheck(session, till("M1").fluentPut("cardNo", "OC1").fluentPut("passWord", "666"));
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        assertEquals("150.00", ((Map<?, ?>) resp.getData()).get("balance"));
        // A wrong password for the same card gets 21002 instead of the balance.
        assertEquals(21002, service.mlVicCheck(session, till("M1").fluentPut("cardNo", "OC1").fluentPut("passWord", "1")).getRetflag());
    }

    @Test
    void payTakesFromTheCardOfThePayCodeAndItsCancelGivesItBack() throws Exception {
        // one payment line at most: the cancel comes when the order holds all it may
        terminalSettings("M2", new JSONObject().fluentPut("syspara", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "OZ")
                .fluentPut("paravalue", "1,1"))).fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0303")
                .fluentPut("name", "R10储值卡").fluentPut("paytype", "2").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order("M2", "73");
        goods(order, 100);
        // transType 01 is the pay, and payNo is the card's code RC1 rather than its number; the
        // job resolves it to OC1, as the line's payNo shows.
        JSONObject pay = till("M2").fluentPut("payNo", "RC1").fluentPut("payCode", "0303").fluentPut("tradeAmt", 40).fluentPut("transType", "01")
                .fluentPut("transId", "H13A73");
        MzkRemoteService service = proxy(MzkRemoteService.class, "/apiMzkRemoteService.do");
        RespBase paid = service.mlVicPay(session, vo(order, pay), pay);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        CacheModel after = ((ResqVo) paid.getData()).getCacheModel();
        Payment line = after.getPayments().get(0);
        assertEquals("OC1", line.getPayNo());
        // 150.00 - 40.00 = 110.00 is stored as the line's remaining card balance, and the order
        // has 100 - 40 = 60.00 left.
        assertEquals(110.0, line.getCouponBalance());
        assertEquals(60.0, after.getOrder().getRemainValue());
        // The cancel uses transType 05, the refCode the pay stored as transId, and the puid of the
        // line to drop, and is sent with after, the model that holds that line.
        JSONObject cancel = till("M2").fluentPut("payNo", "RC1").fluentPut("payCode", "0303").fluentPut("tradeAmt", 40).fluentPut("transType", "05")
                .fluentPut("transId", line.getRefCode()).fluentPut("puid", line.getPuid());
        RespBase cancelled = service.mlVicPay(session, vo(after, cancel), cancel);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        assertEquals(0, ((ResqVo) cancelled.getData()).getCacheModel().getPayments().size());
        RespBase query = service.mlVicCodeQuery(session, till("M2").fluentPut("payNo", "RC1"));
        assertEquals("150.00", ((Map<?, ?>) query.getData()).get("balance"));
    }
}
