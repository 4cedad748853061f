package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.service.DFRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiDFRemoteService.do: utility-bill arrears, payment and its cancel on the HTTPS stand-in (stubs/df) at dfIp:dfPort */
class DfJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.dfIp", () -> "127.0.0.1");
        registry.add("globalinfo.dfPort", () -> STUB);
        // k012 must match the key passed as the stub's last argument.
        registry.add("globalinfo.dfsignKey", () -> "k012");
    }

    /** a key pair for 127.0.0.1 made here; the stand-in serves with it and the server's client trusts it */
    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("df012");
        String ks = dir.resolve("df.p12").toString();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "df",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", ks, "-storepass", "df0120", "-keypass", "df0120").inheritIO().start().waitFor());
        Files.writeString(dir.resolve("bills.csv"), "DF012,88.50\n");
        // These JVM-wide properties are read when the default SSL context is first built, so they
        // take effect only if nothing in this JVM has built it earlier.
        System.setProperty("javax.net.ssl.trustStore", ks);
        System.setProperty("javax.net.ssl.trustStorePassword", "df0120");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The java launcher runs the stub straight from its source file, found relative to the
        // working directory, and passes it the port, the bill file and the sign key.
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djavax.net.ssl.keyStore=" + ks,
                "-Djavax.net.ssl.keyStorePassword=df0120", "../stubs/df/DfStub.java", String.valueOf(STUB),
                dir.resolve("bills.csv").toString(), "k012").inheritIO().start();
        // Waits up to about 10 s, 100 tries 100 ms apart, for the port to accept a plain TCP
        // connection. If it never does, the method returns anyway and the first call in a test
        // fails.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", STUB)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stop() {
        stub.destroy();
        // Clearing the properties does not change a default SSL context that was already built
        // with them.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    static JSONObject body(String consNo) {
        return new JSONObject().fluentPut("consNo", consNo).fluentPut("channelType", "POS").fluentPut("terminalNo", "D01")
                .fluentPut("orgNo", "ORG1").fluentPut("terminalOperator", "OP1").fluentPut("bankCode", "B1");
    }

    @Test
    void billIsQueriedPaidAndCancelled() throws Exception {
        DFRemoteService df = proxy(DFRemoteService.class, "/apiDFRemoteService.do");
        // No order model is needed, so vo is passed as null; the data comes back as a JSON string.
        RespBase owe = df.queryOweInfo(session, null, body("DF012"));
        assertEquals(0, owe.getRetflag(), owe.getRetmsg());
        assertEquals("88.50", JSONObject.parseObject((String) owe.getData()).getString("OWE_AMT"));
        RespBase paid = df.payment(session, null, body("DF012").fluentPut("rcvAmt", "50.00").fluentPut("flowNo", "P1"));
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        assertEquals("P1", JSONObject.parseObject((String) paid.getData()).getString("RCVBL_AMT_ID"));
        // 88.50 − 50.00 leaves 38.50 owed.
        assertEquals("38.50", JSONObject.parseObject((String) df.queryOweInfo(session, null, body("DF012")).getData()).getString("OWE_AMT"));
        // The cancel names the payment by its flow number P1 and gives its own new flow number,
        // C1.
        RespBase cancel = df.cancelPay(session, null, body("DF012").fluentPut("flowNo", "P1").fluentPut("cannelFlowNo", "C1"));
        assertEquals(0, cancel.getRetflag(), cancel.getRetmsg());
        // the same payment cannot be cancelled twice
        assertEquals(50025, df.cancelPay(session, null, body("DF012").fluentPut("flowNo", "P1").fluentPut("cannelFlowNo", "C2")).getRetflag());
    }

    @Test
    void unknownBillOrEmptyConsNoIsRefused() throws Exception {
        DFRemoteService df = proxy(DFRemoteService.class, "/apiDFRemoteService.do");
        RespBase unknown = df.queryOweInfo(session, null, body("NOSUCH"));
        assertEquals(50025, unknown.getRetflag());
        assertTrue(unknown.getRetmsg().contains("欠费查询失败"), unknown.getRetmsg());
        RespBase empty = df.payment(session, null, body("").fluentPut("rcvAmt", "1").fluentPut("flowNo", "P2"));
        // An empty consNo gets 500001, unlike the 50025 returned for an unknown one.
        assertEquals(500001, empty.getRetflag());
    }
}
