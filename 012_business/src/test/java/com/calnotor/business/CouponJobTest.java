package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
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
        stub = startStub("promotion-centre/PromotionCentreStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/coupons", "["
                + "{\"consumers_id\":\"V12\",\"account\":\"Q1\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"face_value\":50,\"balance\":30},"
                + "{\"consumers_id\":\"V12\",\"account\":\"Q2\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"face_value\":20,\"balance\":0},"
                + "{\"consumers_id\":\"V12\",\"account\":\"Q3\",\"coupon_group\":\"05\",\"coupon_type\":\"2\",\"face_value\":10,\"balance\":10},"
                + "{\"consumers_id\":\"V99\",\"account\":\"Q4\",\"coupon_group\":\"02\",\"coupon_type\":\"1\",\"face_value\":40,\"balance\":40}]");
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
        return proxy(CouponRemoteService.class, "/apiCouponRemoteService.do").query(session, vo(order(terminal, "91"), body), body);
    }

    @Test
    void queryListsTheMembersUsableCouponsOfTheGroup() throws Exception {
        RespBase resp = query("C01", "V12");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        List<Coupon> coupons = ((ResqVo) resp.getData()).getCacheModel().getOrder().getCouponDetails();
        assertEquals(1, coupons.size());
        assertEquals("Q1", coupons.get(0).getAccount());
        assertEquals(50.0, coupons.get(0).getFaceValue());
        assertEquals(30.0, coupons.get(0).getAmount());
    }

    @Test
    void queryWithoutMemberIsRefused() throws Exception {
        RespBase resp = query("C02", "");
        assertEquals(500001, resp.getRetflag());
        assertEquals("consumersId", resp.getRetmsg());
    }
}
