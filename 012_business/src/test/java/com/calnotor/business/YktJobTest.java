/*
 * Tests the group one-card endpoint against a socket stub that runs as a separate process. Its
 * cards are sent over the socket by load, which is handed to startStub. body writes a terminal's
 * settings with JTCZ set to the stub's host and port, then builds the request. pay and query call
 * salePay and queryCard on YktRemoteService, so a withdrawal shows up in a later balance query.
 * Two tests read the captured log, and one checks that each pay and refund row keeps the host's
 * transaction and account.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.model.wsykt.response.YktRespDef;
import com.calnotor.business.service.YktRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiYktRemoteService.do: group one-card withdraw and balance on the socket stand-in (stubs/ecard) named by JTCZ */
class YktJobTest extends PayServerTestBase {

    /**
     * Picked once per class load and used both for the stub process and in each terminal's JTCZ
     * parameter.
     */
    static final int STUB = freePort();
    static Process stub;

    /** hands the stand-in its cards; false while it is not up */
    static boolean load(String data) {
        // Opens a fresh connection for each call and writes the data after a DATA prefix. Shutting
        // output marks the end of input for the stub, and only the exact reply OK counts as
        // loaded. Any exception, such as a refused connection, returns false.
        try (Socket s = new Socket("127.0.0.1", STUB)) {
            s.getOutputStream().write(("DATA" + data).getBytes(StandardCharsets.UTF_8));
            s.shutdownOutput();
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8).equals("OK");
        } catch (Exception e) {
            return false;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Each card line gives a read number, an account, the password the tests send and a
        // balance: RD1 with account CARD1 holds 50, and RD2 with account CARD2 holds 10.
        stub = startStub("ecard/ECardStub.java", STUB, () -> load("card,RD1,CARD1,111,50\ncard,RD2,CARD2,222,10"));
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    /**
     * Writes the terminal's settings (JTCZ, JGDM and pay mode 2201), then returns the request;
     * codeValue carries the card's read number.
     */
    JSONObject body(String terminal, String readNo) {
        terminalSettings(terminal, new JSONObject()
                .fluentPut("syspara", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("code", "JTCZ").fluentPut("paravalue", "127.0.0.1:" + STUB))
                        .fluentAdd(new JSONObject().fluentPut("code", "JGDM").fluentPut("paravalue", "S012")))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "2201").fluentPut("name", "集团一卡通")
                        .fluentPut("paytype", "2").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        return new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FW" + terminal).fluentPut("codeValue", readNo).fluentPut("erpCode", "E1");
    }

    /**
     * Order 97 with goods that the assertions treat as worth 100; the amount goes as tradeAmt,
     * with the password in the body.
     */
    RespBase pay(String terminal, String readNo, String password, double amount) throws Exception {
        CacheModel order = order(terminal, "97");
        goods(order, 100);
        JSONObject body = body(terminal, readNo).fluentPut("password", password).fluentPut("tradeAmt", amount)
                .fluentPut("terminalSno", "97").fluentPut("orderNo", "97").fluentPut("payCode", "2201");
        return proxy(YktRemoteService.class, "/apiYktRemoteService.do").salePay(session, vo(order, body), body);
    }

    RespBase query(String terminal, String readNo) throws Exception {
        JSONObject body = body(terminal, readNo);
        return proxy(YktRemoteService.class, "/apiYktRemoteService.do").queryCard(session, vo(order(terminal, "98"), body), body);
    }

    @Test
    void payIsWithdrawnFromTheCardAndTheBalanceFollows() throws Exception {
        // Withdrawing 30 from RD1's 50 leaves 70 to pay on the order. A query from a second
        // terminal then sees 50 − 30 = 20 left on account CARD1.
        RespBase resp = pay("YK1", "RD1", "111", 30);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        assertEquals(30.0, paid.getPayments().get(0).getAmount());
        assertEquals(70.0, paid.getOrder().getRemainValue());
        RespBase card = query("YK2", "RD1");
        assertEquals(0, card.getRetflag(), card.getRetmsg());
        assertEquals(20.0, ((YktRespDef) card.getData()).getBalance());
        assertEquals("CARD1", ((YktRespDef) card.getData()).getAccountNo());
    }

    @Test
    void tooLittleBalanceWrongPasswordOrUnknownCardIsRefused() throws Exception {
        // 40 is more than RD2's 10, and password 999 does not match. Both refusals carry the
        // stub's text after the service's prefix, and an unknown read number on query gives 50058.
        RespBase poor = pay("YK3", "RD2", "222", 40);
        assertEquals(50002, poor.getRetflag());
        assertEquals("支付失败:insufficient balance", poor.getRetmsg());
        assertEquals("支付失败:wrong password", pay("YK4", "RD2", "999", 5).getRetmsg());
        assertEquals(50058, query("YK5", "NOCARD").getRetflag());
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void payRequestIsLoggedWithoutTheCardPassword(CapturedOutput output) throws Exception {
        // If no log line matches, the fallback empty string fails the codeValue check, so the test
        // cannot pass by missing the line; the password 222 must not appear on it.
        assertEquals(0, pay("YK6", "RD2", "222", 1).getRetflag());
        String in = output.getOut().lines().filter(l -> l.contains("数字一卡通-in")).findFirst().orElse("");
        assertTrue(in.contains("\"codeValue\":\"RD2\"") && !in.contains("222"), in);
    }

    @Test
    void payAndRefundRowsKeepTheHostsTransactionAndAccount() throws Exception {
        // A payment of 1 from RD2 must keep the host's transaction (payMemo starting TR) and the
        // account CARD2 in custmnerName.
        RespBase resp = pay("YK7", "RD2", "222", 1);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        Payment paid = ((ResqVo) resp.getData()).getCacheModel().getPayments().get(0);
        assertTrue(paid.getPayMemo() != null && paid.getPayMemo().startsWith("TR"), paid.getPayMemo());
        assertEquals("CARD2", paid.getCustmnerName());
        CacheModel back = order("YK8", "96");
        back.getOrder().setOrderType("4");
        goods(back, 1);
        // The refund is a return order (type 4) of 1 on another terminal, using the same card and
        // password with saleType 1, and its row must keep the same two fields.
        JSONObject body = body("YK8", "RD2").fluentPut("password", "222").fluentPut("tradeAmt", 1).fluentPut("terminalSno", "96")
                .fluentPut("orderNo", "96").fluentPut("payCode", "2201").fluentPut("saleType", "1");
        RespBase refund = proxy(YktRemoteService.class, "/apiYktRemoteService.do").refund(session, vo(back, body), body);
        assertEquals(0, refund.getRetflag(), refund.getRetmsg());
        Payment refunded = ((ResqVo) refund.getData()).getCacheModel().getPayments().get(0);
        assertTrue(refunded.getPayMemo() != null && refunded.getPayMemo().startsWith("TR"), refunded.getPayMemo());
        assertEquals("CARD2", refunded.getCustmnerName());
    }
}
