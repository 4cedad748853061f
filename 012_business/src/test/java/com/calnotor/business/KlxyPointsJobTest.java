/*
 * Runs the points job under the KLXY localisation against a stub platform seeded with key K1/S1
 * and member KM1/KC1 holding 1000 points, plus an in-process Initialize service that gets device
 * tokens from that stub. The single test asks for a 9.95 points payment the order cannot keep and
 * checks that the member's available points are still 1000 afterwards.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.service.PointsRemoteService;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.TestPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** KLXY line: /apiPointsRemoteService.do points pay on the platform stand-in (stubs/klxy), token from the Initialize stand-in */
@TestPropertySource(properties = { "localize.type=KLXY", "localize.type.pay=KLXY" })
class KlxyPointsJobTest extends PayServerTestBase {

    // Port chosen once and reused for the URL constant, which both the property and the token
    // service point at.
    static final int STUB = freePort();
    static final String URL = "http://127.0.0.1:" + STUB;
    static Process stub;
    static HttpServer initialize;

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.mburl", () -> URL);
    }

    @BeforeAll
    static void start() throws Exception {
        stub = startStub("klxy/KlxyStub.java", STUB, URL + "/admin/data", "key,K1;S1\nmember,KM1,KC1,1000");
        // Started after the stub's data is loaded, since every getToken call it answers registers
        // the till with the stub; it binds the fixed port 8081.
        initialize = publishKlxyToken(URL);
    }

    @AfterAll
    static void stop() {
        stub.destroy();
        // stop(0) shuts the server without waiting for open exchanges, releasing port 8081.
        initialize.stop(0);
    }

    @Test
    void pointsTakenForAPaymentTheOrderCannotKeepAreGivenBack() throws Exception {
        // MBKEY carries the same K1/S1 pair the stub was seeded with, and the only paymode is 0501
        // of paytype 5.
        terminalSettings("KP1", new JSONObject().fluentPut("syspara", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("code", "MBKEY").fluentPut("paravalue", "K1,S1"))
                .fluentAdd(new JSONObject().fluentPut("code", "MBSTORE").fluentPut("paravalue", "MALL1"))
                .fluentAdd(new JSONObject().fluentPut("code", "JFXF").fluentPut("paravalue", "0.01")))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0501").fluentPut("name", "积分")
                        .fluentPut("paytype", "5").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order("KP1", "1");
        order.getOrder().setPrecisionMode("4"); // ought-to-pay to the jiao: 9.95 of 10 leaves 0.05 no payment can take
        ConsumersData member = new ConsumersData();
        member.setConsumersId("KM1");
        member.setConsumersCard("KC1");
        // The member ids match the stub's seeded member line, whose 1000 points the final
        // assertion reads back.
        order.getOrder().setConsumersData(member);
        goods(order, 10);
        JSONObject body = new JSONObject().fluentPut("payCode", "0501").fluentPut("amount", 9.95).fluentPut("shopCode", SHOP)
                .fluentPut("terminalNo", "KP1").fluentPut("terminalOperator", "OP1").fluentPut("flowNo", order.getFlowNo());
        PointsRemoteService points = proxy(PointsRemoteService.class, "/apiPointsRemoteService.do");
        // The payment is not kept: retflag is 10000, not 0.
        assertEquals(10000, points.pointPay(session, vo(order, body), body).getRetflag());
        RespBase<ResqVo> left = points.availablePoint(session, vo(order, body), body);
        // Available points are still the seeded 1000, so whatever the platform took was given
        // back.
        assertEquals(1000.0, left.getData().getJsonObject().getDoubleValue("point"), left.getRetmsg());
    }
}
