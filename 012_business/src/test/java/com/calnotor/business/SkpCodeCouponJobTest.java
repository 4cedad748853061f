/*
 * Checks that a code coupon looked up on the CRM stub becomes an order payment whose code comes
 * from getCouponPayCode. Two servers back the test: the CRM stub process, seeded with a key and
 * two coupons, and an in-process HTTP server that answers the Hessian call. Before each test the
 * coupon sale bean's initializationService field is pointed at that server, and after each test it
 * is put back. query writes the terminal settings, builds a 100 order with erpCode E012 and sends
 * the coupon number.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.SkpCodeCouponRemoteService;
import com.calnotor.business.service.SkpCodeCouponSaleBS;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /apiSkpCodeCouponRemoteService.do: a code coupon looked up on the SKP CRM stand-in (stubs/skpcrm) at syjmain.hydz,
 * its payment code from the Initialize server's getCouponPayCode, which a Hessian stand-in in this test serves
 * (shop E012 maps coupon type 7 to payment 0611).
 */
class SkpCodeCouponJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;
    static HttpServer initialize;

    /**
     * The injected bean may be a Spring proxy, so the field is set on its target instead.
     */
    @Autowired
    SkpCodeCouponSaleBS couponSaleBS;
    /**
     * The target object and its original client are kept between the before and after hooks.
     */
    Object target;
    Object savedInitialize;

    @BeforeAll
    static void start() throws Exception {
        stub = startStub("skpcrm/SkpCrmStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "key,KEY012\ncodecoupon,CC012,1201,31,7,Cash,25,60,2\ncodecoupon,CC013,1201,32,8,Gift,10,60,2");
        // Port 0 lets the system pick a free port, which is read back later from the server's
        // address.
        initialize = publishInitialize(0, (p, m, a) -> {
            // Only getCouponPayCode is expected here; any other method fails loudly.
            if (!"getCouponPayCode".equals(m.getName())) {
                throw new UnsupportedOperationException(m.getName());
            }
            // The second argument carries erpCode and bondCode. Only E012 with 7 gets 0611; any
            // other pair gets an empty object, which the unmapped test relies on.
            JSONObject in = (JSONObject) a[1];
            return "E012".equals(in.getString("erpCode")) && "7".equals(in.getString("bondCode"))
                    ? new JSONObject().fluentPut("couponPayCode", "0611") : new JSONObject();
        });
    }

    @AfterAll
    static void stop() {
        stub.destroy();
        // A delay of 0 stops the server at once and releases its port.
        initialize.stop(0);
    }

    @BeforeEach
    void pointAtInitializeStandIn() throws Exception {
        // AopTestUtils unwraps any proxy so that ReflectionTestUtils reaches the real field.
        target = AopTestUtils.getTargetObject(couponSaleBS);
        savedInitialize = ReflectionTestUtils.getField(target, "initializationService");
        com.caucho.hessian.client.HessianProxyFactory factory = new com.caucho.hessian.client.HessianProxyFactory();
        // The client is built for each test from the server's actual port.
        ReflectionTestUtils.setField(target, "initializationService", factory.create(InitializationRemoteService.class,
                "http://127.0.0.1:" + initialize.getAddress().getPort() + "/apiInitializeRemoteService.do"));
    }

    @AfterEach
    void restore() {
        // Restoring the field keeps the swapped client from reaching tests in other classes that
        // use the same bean.
        ReflectionTestUtils.setField(target, "initializationService", savedInitialize);
    }

    RespBase query(String terminal, String code) throws Exception {
        // CYKEY must equal the stub's key line, and hydz tells the service where the CRM answers.
        terminalSettings(terminal, new JSONObject()
                .fluentPut("syjmain", new JSONObject().fluentPut("hydz", "http://127.0.0.1:" + STUB + "/crm"))
                .fluentPut("syspara", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "CYKEY").fluentPut("paravalue", "KEY012")))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0601").fluentPut("name", "编码券")
                        .fluentPut("paytype", "5").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order(terminal, "95");
        // erpCode E012 is the half of the lookup that the order supplies; the coupon supplies the
        // type.
        order.getOrder().setErpCode("E012");
        goods(order, 100);
        JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FK" + terminal).fluentPut("terminalSno", "95").fluentPut("payCode", "0601").fluentPut("couponNo", code);
        return proxy(SkpCodeCouponRemoteService.class, "/apiSkpCodeCouponRemoteService.do").saleQuery(session, vo(order, body), body);
    }

    @Test
    void codeCouponBecomesAPaymentWithItsMappedPayCode() throws Exception {
        RespBase resp = query("K01", "CC012");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        Payment payment = paid.getPayments().get(0);
        // The coupon's 25 on goods of 100 leaves 75, and the mapped 0611 lands in description, not
        // the terminal's 0601.
        assertEquals(25.0, payment.getAmount());
        assertEquals("0611", payment.getDescription());
        assertEquals("7", payment.getCouponType());
        assertEquals(75.0, paid.getOrder().getRemainValue());
    }

    @Test
    void unmappedOrUnknownCouponIsRefused() throws Exception {
        RespBase unmapped = query("K02", "CC013");
        // CC013 is seeded with 8 where CC012 has 7, so the lookup returns an empty object and the
        // coupon gets 55572; an unknown number gets 55568.
        assertEquals(55572, unmapped.getRetflag());
        assertEquals(55568, query("K03", "NOSUCH").getRetflag());
    }
}
