/*
 * Pays from a one-card account over a raw socket protocol to a stub process reached at wslfip and
 * wslfport, which the property source sets to the local stub port. The stub counts as up only once
 * a probe sent through send gets the expected reply. pay writes the 2101 pay mode, builds a 100
 * order and sends phone, password and amount; the tests check the balance left and the refusals.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.SzyktRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.nio.charset.Charset;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiSzyktRemoteService.do: digital one-card payment on the socket stand-in (stubs/szykt) at wslfip:wslfport */
class SzyktJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("wslfip", () -> "127.0.0.1");
        registry.add("wslfport", () -> STUB);
    }

    /** one framed message (6-digit GBK length + text) to the stand-in, its answer ("" while it is not up) */
    static String send(String msg) {
        // The length is counted in GBK bytes, not characters, so text in Chinese still frames
        // correctly; the prefix is zero-padded to six digits, so a 20-byte message gets 000020.
        Charset gbk = Charset.forName("GBK");
        try (Socket s = new Socket("127.0.0.1", STUB)) {
            s.getOutputStream().write((String.format("%06d", msg.getBytes(gbk).length) + msg).getBytes(gbk));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Reads until the stub closes the connection, so each connection carries exactly one
            // exchange.
            s.getInputStream().transferTo(buf);
            return buf.toString(gbk);
        } catch (Exception e) {
            // Any failure, such as the port not yet open, gives the empty string, so the probe's
            // startsWith check is simply false instead of throwing.
            return "";
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // The probe uses the same phone and password as the pay test.
        stub = startStub("szykt/SzyktStub.java", STUB, () -> send("AD|13800012012,1234,50").startsWith("AD|4000"));
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    RespBase pay(String terminal, String phone, String password, double amount) throws Exception {
        terminalSettings(terminal, new JSONObject().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("code", "2101").fluentPut("name", "一卡通").fluentPut("paytype", "2").fluentPut("sswrfs", "1")
                .fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order(terminal, "71");
        goods(order, 100);
        JSONObject body = new JSONObject().fluentPut("codeType", "5").fluentPut("codeValue", phone).fluentPut("password", password)
                .fluentPut("tradeAmt", amount).fluentPut("payCode", "2101").fluentPut("erpCode", "E1").fluentPut("orderNo", "71")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FY" + terminal);
        return proxy(SzyktRemoteService.class, "/apiSzyktRemoteService.do").salePay(session, vo(order, body), body);
    }

    @Test
    void payIsTakenFromTheOneCardAccount() throws Exception {
        // 20 paid on goods of 100 leaves 80, and the account shows 30 left.
        RespBase resp = pay("Y01", "13800012012", "1234", 20);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        assertEquals(30.0, paid.getPayments().get(0).getCouponBalance());
        assertEquals(80.0, paid.getOrder().getRemainValue());
    }

    @Test
    void wrongPasswordOrBadPhoneIsRefused() throws Exception {
        RespBase wrong = pay("Y02", "13800012012", "9999", 5);
        // The stub's reason follows the fixed prefix in retmsg.
        assertEquals(50015, wrong.getRetflag());
        assertEquals("支付失败：wrong password", wrong.getRetmsg());
        // A five-digit phone is refused with 60001.
        assertEquals(60001, pay("Y03", "12345", "1234", 5).getRetflag());
    }
}
