/*
 * Runs the pay server's remote service against a local socket server started as a separate process
 * on a free port. The Spring property source points the service's host and port at that server,
 * and data() loads it with the answers a test needs before that test makes its calls. Sale
 * payments, refunds, repeals, activation and face scanning go through a proxy of
 * AllVpayRemoteService, with orders and terminal settings built by the base class. The last two
 * tests check message and row building directly, without the server.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiData;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiFund;
import com.calnotor.business.javaPos.struct.response.DeletePaymentOut;
import com.calnotor.business.javaPos.struct.response.PaymentOut;
import com.calnotor.business.model.allVpay.request.ActviateRequest;
import com.calnotor.business.model.allVpay.request.ZhongbaiSaleQueryIn;
import com.calnotor.business.service.AllVpayRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /allVpayServer.do: all-in-one pay on the socket stand-in (stubs/allvpay) at globalinfo.allvpayIp:allvpayPort */
class AllVpayJobTest extends PayServerTestBase {

    /**
     * Chosen once when the class loads, so the property source and the server see the same port.
     */
    static final int STUB = freePort();
    static Process stub;

    /**
     * Registered before the Spring context starts, so the service connects to the local server.
     */
    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.allvpayIp", () -> "127.0.0.1");
        registry.add("globalinfo.allvpayPort", () -> STUB);
    }

    /** hands the stand-in the test's data ("AD|line|..."), its answer ("" while it is not up) */
    static String data(String lines) {
        // GBK is used in both directions, so the sent text and the reply decode the same way.
        Charset gbk = Charset.forName("GBK");
        try (Socket s = new Socket("127.0.0.1", STUB)) {
            s.getOutputStream().write(("AD|" + lines).getBytes(gbk));
            // Closing the output side marks the end of the request; transferTo then reads until
            // the server closes the socket.
            s.shutdownOutput();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            s.getInputStream().transferTo(buf);
            return buf.toString(gbk);
        } catch (Exception e) {
            return "";
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // The readiness check also loads data: it passes only when the server answers AD|ok, and
        // it installs the activation and face-scan answers used below.
        stub = startStub("allvpay/AllVpayStub.java", STUB, () -> data("act,T012,P01,ACT-OK,KEY-P01|face,D1T012,P03,USER-7788").equals("AD|ok"));
    }

    @AfterAll
    static void stop() {
        // Ends the server process once every test has run.
        stub.destroy();
    }

    static JSONObject common(String terminal) {
        // Each terminal gets its own flow number, FV plus the terminal, which keeps calls from
        // different tests apart.
        return new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FV" + terminal).fluentPut("payType", "D1").fluentPut("payShopCode", "T012")
                .fluentPut("payTerminalNo", terminal).fluentPut("terminalSno", "81");
    }

    RespBase pay(String terminal, String code) throws Exception {
        return pay(terminal, code, 30);
    }

    RespBase pay(String terminal, String code, double money) throws Exception {
        // Every pay starts from fresh terminal settings and an order with goods of 100, so paying
        // 30 leaves 70.
        terminalSettings(terminal, new JSONObject());
        CacheModel order = order(terminal, "81");
        goods(order, 100);
        JSONObject body = common(terminal).fluentPut("paycode", "0501").fluentPut("payName", "微支付").fluentPut("idSheetNo", "S" + terminal)
                .fluentPut("payBarCode", code).fluentPut("payNo", code).fluentPut("money", money).fluentPut("rate", 1).fluentPut("precision", "0.01");
        return proxy(AllVpayRemoteService.class, "/allVpayServer.do").salePay(session, vo(order, body), body);
    }

    @Test
    void payIsTakenOnlyOnceTheCustomerHasPaid() throws Exception {
        // PC10 has no paid entry on the server, so the sale is refused with USERPAYING in the flow
        // text.
        RespBase unpaid = pay("P10", "PC10");
        assertEquals(-1, unpaid.getRetflag());
        assertTrue(unpaid.getFlow_no().contains("USERPAYING"), unpaid.getFlow_no());

        // Loading a paid entry for PC11 first lets the next pay succeed.
        data("paid,PC11,2,1");
        RespBase paid = pay("P11", "PC11");
        assertEquals(0, paid.getRetflag(), paid.getRetmsg() + paid.getFlow_no());
        PaymentOut out = (PaymentOut) paid.getData();
        // The paid row carries the full 30 and a discount value of 3.0, leaving 100 - 30 = 70.
        assertEquals(30.0, out.getSalePayments().get(0).getAmount(), 1e-9);
        assertEquals(3.0, out.getSalePayments().get(0).getDiscountValue(), 1e-9);
        assertEquals(70.0, out.getRemainValue(), 1e-9);
    }

    /** refunds REFUND of the sheet paid at TERMINAL (MONEY) on a return order of MONEY */
    RespBase refund(String terminal, double money, double refund) throws Exception {
        // The return order is built on its own sheet with order type 4 and goods equal to the
        // original amount.
        CacheModel back = order(terminal, "82");
        back.getOrder().setOrderType("4");
        goods(back, money);
        // originalIdSheetNo, S plus the terminal, names the sheet that pay used, which links the
        // refund to that sale.
        JSONObject body = common(terminal).fluentPut("paycode", "0501").fluentPut("payName", "微支付").fluentPut("idSheetNo", "F" + terminal)
                .fluentPut("originalIdSheetNo", "S" + terminal).fluentPut("originalCreateTime", "20260101000000").fluentPut("money", money)
                .fluentPut("refundMoney", refund).fluentPut("rate", 1).fluentPut("precision", "0.01");
        return proxy(AllVpayRemoteService.class, "/allVpayServer.do").saleRepealPay(session, vo(back, body), body);
    }

    @Test
    void partialRefundOfAPaymentWithCentsRecordsTheMoneyRefunded() throws Exception {
        data("paid,PC13,0,0");
        pay("P13", "PC13", 19.99);
        // Refunding 12 of 19.99 must leave 7.99 to within 1e-9, so the cents survive the refund
        // arithmetic.
        RespBase refund = refund("P13", 19.99, 12);
        assertEquals(0, refund.getRetflag(), refund.getRetmsg() + refund.getFlow_no());
        assertEquals(7.99, ((RefundPayResponse) refund.getData()).getRemainValue(), 1e-9);
    }

    @Test
    void repealWithoutTheOrderCacheLeavesThePaymentToRepeal() throws Exception {
        data("paid,PC12,0,0");
        PaymentOut paid = (PaymentOut) pay("P12", "PC12").getData();
        JSONObject body = common("P12").fluentPut("idSheetNo", "R12").fluentPut("originalIdSheetNo", "SP12").fluentPut("originalCreateTime", "20260101000000")
                .fluentPut("money", "3000").fluentPut("puid", paid.getSalePayments().get(0).getPuid());
        AllVpayRemoteService service = proxy(AllVpayRemoteService.class, "/allVpayServer.do");
        // Without an order cache, the query is refused.
        assertEquals(-1, service.saleRefundQuery(session, vo(null, body), body).getRetflag());
        CacheModel order = order("P12", "81");
        goods(order, 100);
        // The rows from the earlier pay go into a fresh order so the repeal has a payment to
        // remove.
        order.getPayments().addAll(paid.getSalePayments());
        RespBase repealed = service.saleRefundQuery(session, vo(order, body), body);
        assertEquals(0, repealed.getRetflag(), repealed.getRetmsg() + repealed.getFlow_no());
        // A successful repeal leaves no payment rows.
        assertEquals(0, ((DeletePaymentOut) repealed.getData()).getSalePayments().size());
    }

    @Test
    void activationAndFaceScanAnswerWhatTheProviderKnows() throws Exception {
        AllVpayRemoteService service = proxy(AllVpayRemoteService.class, "/allVpayServer.do");
        assertEquals("KEY-P01", service.posActivate(session, null, common("P01").fluentPut("actCode", "ACT-OK")).getData());
        // A wrong activation code for the same terminal is refused.
        assertEquals(-1, service.posActivate(session, null, common("P01").fluentPut("actCode", "WRONG")).getRetflag());

        // The answer must carry SUCCESS and the user loaded in start, while an empty terminalSno
        // is refused.
        String face = (String) service.getFaceScanning(session, common("P03").fluentPut("payShopCode", "D1")).getData();
        assertTrue(face.contains("SUCCESS") && face.contains("USER-7788"), face);
        assertEquals(-1, service.getFaceScanning(session, common("P03").fluentPut("terminalSno", "")).getRetflag());
    }

    @Test
    void activationMessageDeclaresTheLengthOfItsBody() {
        String message = new ActviateRequest(common("P01").fluentPut("actCode", "ACT-OK")).toString();
        // The first six characters must parse to the length of everything after them.
        assertEquals(message.length() - 6, Integer.parseInt(message.substring(0, 6)), message);
    }

    @Test
    void zhongbaiQueryFundsFollowTheOrdersPaymentsInYuan() {
        CacheModel order = order("P20", "81");
        // With one row already in the order, the new rows are numbered 2 and 3.
        order.getPayments().add(new Payment());
        ZhongbaiFund fund = new ZhongbaiFund();
        fund.setCode("0501");
        fund.setJe(1250.0);
        ZhongbaiData data = new ZhongbaiData();
        data.setOrderNo("ZB20");
        // The same fund listed twice yields two rows.
        data.setFunds(List.of(fund, fund));
        List<Payment> vo = com.calnotor.business.vo.ZhongbaiSaleQueryIn.creatPayment(data, order);
        assertEquals(List.of(2, 3), vo.stream().map(Payment::getRowno).toList());
        List<Payment> rows = ZhongbaiSaleQueryIn.creatPayment(ZhongbaiSaleQueryIn.creatPrePayment(new ZhongbaiSaleQueryIn(), order), data, "1");
        // Each 1250.0 fund becomes 12.5, a hundredth, in the rows built from a prepared request.
        assertEquals(List.of(12.5, 12.5), rows.stream().map(Payment::getAmount).toList());
        assertEquals(List.of(2, 3), rows.stream().map(Payment::getRowno).toList());
    }
}
