/*
 * Tests BestPay code payment and its query against two stub processes, each on a port picked
 * before the Spring context starts. Class setup makes a throwaway RSA key pair as the shop's .P12
 * in a temporary directory. It hands the exported certificate to the BestPay stub and starts the
 * order centre with no orders. Each test uses its own terminal, whose settings pay() rewrites with
 * the merchant number, the stub's URL, the keystore password and an optional OZ value before
 * paying 15.5 on a new 100 order.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.BestPayRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /apiBestPayRemoteService.do: BestPay code payment on the stand-in (stubs/bestpay) at system parameter YZFpayUrl, signed with
 * the shop's .P12; its query first asks the order centre (stubs/ordercentre at globalinfo.ourl) whether an order holds the pay number
 */
class BestPayJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static final int ORDER_CENTRE = freePort();
    static final Path CERTS;
    static Process stub;
    static Process orderCentre;

    static {
        // A static initializer cannot throw a checked exception, so the IOException from
        // createTempDirectory is wrapped.
        try {
            CERTS = Files.createTempDirectory("bestpay012");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void certificates(DynamicPropertyRegistry registry) {
        // The trailing slash makes filePath followed by bestpay<shop>.P12 resolve inside CERTS.
        registry.add("filePath", () -> CERTS + "/");
        registry.add("bestpay.p12name", () -> "bestpay");
        registry.add("globalinfo.ourl", () -> "http://127.0.0.1:" + ORDER_CENTRE + "/ocp");
    }

    static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        // Runs the keytool of the running JDK and fails the test unless it exits with 0.
        cmd[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** the merchant key pair <filePath>bestpay<shop>.P12 (password YZFpasswd) is made here; the stand-in checks signs with its certificate */
    @BeforeAll
    static void start() throws Exception {
        // The store password bp0120 is also the key password, and it must equal the YZFpasswd
        // system parameter sent in pay(). A -validity of 2 keeps the certificate valid for two
        // days.
        String p12 = CERTS.resolve("bestpay" + SHOP + ".P12").toString();
        keytool("-genkeypair", "-alias", "m", "-keyalg", "RSA", "-dname", "CN=" + SHOP, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", p12, "-storepass", "bp0120", "-keypass", "bp0120");
        // Only the public certificate m.cer leaves the keystore; it is passed to the stub as its
        // last startup argument.
        keytool("-exportcert", "-alias", "m", "-keystore", p12, "-storepass", "bp0120", "-file", CERTS.resolve("m.cer").toString());
        // The supplier posts 2800001,5000 to the stub's admin codes endpoint. 2800001 is the auth
        // code the tests expect to succeed, while 2899999 is never posted.
        stub = startStub("bestpay/BestPayStub.java", STUB, () -> post("http://127.0.0.1:" + STUB + "/admin/codes", "2800001,5000"),
                CERTS.resolve("m.cer").toString());
        // The order centre starts with an empty order list, so it holds no pay number until a test
        // posts one.
        orderCentre = startStub("ordercentre/OrderCentreStub.java", ORDER_CENTRE, "http://127.0.0.1:" + ORDER_CENTRE + "/admin/orders", "[]");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
        orderCentre.destroy();
    }

    RespBase pay(String terminal, String authCode, String payCode) throws Exception {
        return pay(terminal, authCode, payCode, "1,5");
    }

    /** OZ null: the terminal has no system parameter OZ */
    RespBase pay(String terminal, String authCode, String payCode, String oz) throws Exception {
        // The system parameters name the merchant, point YZFpayUrl at the stub and give the
        // keystore password. OZ is added only when oz is non-null.
        JSONArray syspara = new JSONArray().fluentAdd(para("merchantNo", "M012"))
                .fluentAdd(para("YZFpayUrl", "http://127.0.0.1:" + STUB)).fluentAdd(para("YZFpasswd", "bp0120"));
        if (oz != null) {
            syspara.add(para("OZ", oz));
        }
        terminalSettings(terminal, new JSONObject().fluentPut("syspara", syspara).fluentPut("paymode", new JSONArray().fluentAdd(
                new JSONObject().fluentPut("code", "0601").fluentPut("name", "翼支付").fluentPut("paytype", "6").fluentPut("pyhl", 1)
                        .fluentPut("zlhl", 1).fluentPut("iszl", "N").fluentPut("isyy", "Y").fluentPut("minval", 0).fluentPut("maxval", 9999)
                        .fluentPut("sswrfs", "1").fluentPut("sswrjd", "0.01"))));
        CacheModel order = order(terminal, "61");
        goods(order, 100);
        // A tradeAmt of 15.5 against the 100 goods line leaves 84.5, the remaining value asserted
        // below.
        JSONObject body = new JSONObject().fluentPut("authCode", authCode).fluentPut("payCode", payCode).fluentPut("payName", "翼支付")
                .fluentPut("tradeAmt", 15.5).fluentPut("rate", 1).fluentPut("precision", 0.01).fluentPut("requestDate", "20261212120000")
                .fluentPut("shopName", "门店012")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalSno", "61")
                .fluentPut("terminalOperator", "OP1").fluentPut("flowNo", order.getFlowNo());
        return proxy(BestPayRemoteService.class, "/apiBestPayRemoteService.do").salePay(session, vo(order, body), body);
    }

    static JSONObject para(String code, String value) {
        return new JSONObject().fluentPut("code", code).fluentPut("paravalue", value);
    }

    @Test
    void codePaymentIsCountedIntoTheOrder() throws Exception {
        RespBase resp = pay("B01", "2800001", "0601");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        assertEquals(15.5, paid.getPayments().get(0).getMoney());
        assertEquals(84.5, paid.getOrder().getRemainValue());
    }

    @Test
    void terminalWithoutOzLimitPays() throws Exception {
        RespBase resp = pay("B05", "2800001", "0601", null);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
    }

    @Test
    void unknownPaymentCodeOrEmptyPayCodeIsRefused() throws Exception {
        RespBase unknown = pay("B02", "2899999", "0601");
        assertEquals(50015, unknown.getRetflag());
        // The retmsg joins AUTH_CODE_INVALID and the text with no separator, and the assertion
        // depends on that exact form.
        assertEquals("AUTH_CODE_INVALIDunknown payment code 2899999", unknown.getRetmsg());
        // An empty payCode gets 500001, a different code from the 50015 returned for an unknown
        // auth code.
        assertEquals(500001, pay("B03", "2800001", "").getRetflag());
    }

    @Test
    void queryRefusesAPayNumberAnOrderHolds() throws Exception {
        RespBase paid = pay("B04", "2800001", "0601");
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        String payNo = ((ResqVo) paid.getData()).getCacheModel().getPayments().get(0).getPayNo();
        // The query runs on a new order, terminalSno 62, on the same terminal B04.
        CacheModel order = order("B04", "62");
        goods(order, 100);
        JSONObject body = new JSONObject().fluentPut("queryTradeNo", payNo).fluentPut("payCode", "0601").fluentPut("payName", "翼支付")
                .fluentPut("rate", 1).fluentPut("precision", 0.01).fluentPut("shopCode", SHOP).fluentPut("terminalNo", "B04")
                .fluentPut("terminalSno", "62").fluentPut("terminalOperator", "OP1").fluentPut("flowNo", order.getFlowNo());
        BestPayRemoteService service = proxy(BestPayRemoteService.class, "/apiBestPayRemoteService.do");
        RespBase unknown = service.salePayQuery(session, vo(order, body), body);
        // While no order holds payNo, the query succeeds and adds that payment to the new order.
        assertEquals(0, unknown.getRetflag(), unknown.getRetmsg());
        assertEquals(payNo, ((ResqVo) unknown.getData()).getCacheModel().getPayments().get(0).getPayNo());
        // Registers order T17S1 for the shop with payNo in its ordersPay. After that, the same
        // query is refused with 50103.
        assertTrue(post("http://127.0.0.1:" + ORDER_CENTRE + "/admin/orders", "[{\"sheetNo\":\"T17S1\",\"busiTakeMarketCode\":\"" + SHOP
                + "\",\"ordersPay\":[{\"payNo\":\"" + payNo + "\"}]}]"));
        assertEquals(50103, service.salePayQuery(session, vo(order, body), body).getRetflag());
    }
}
