/*
 * Uses coupons through ZexRemoteService against a stub process whose coupon list is seeded at
 * start. pay writes the terminal's settings, adding ZEXIP only when asked, then builds an order of
 * goods worth 100 and sends salePay for money 15.5. The stub consumes a coupon on use, so a second
 * use of the same coupon is refused. The return test finds the service's logged request and checks
 * the tag it builds for the original sale.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.service.ZexRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiZexRemoteService.do: coupon use on the ZEX platform stand-in (stubs/zex) named by system parameter ZEXIP */
class ZexJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @BeforeAll
    static void start() throws Exception {
        // Seeds three coupons through the admin URL: ZX012 worth 15.5, ZX013 worth 10 and ZX014
        // worth 5.
        stub = startStub("zex/ZexStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/coupons", "ZX012,15.5\nZX013,10\nZX014,5");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    /**
     * Uses 1701, the only pay code the terminal's settings hold.
     */
    RespBase pay(String terminal, String couponNo, boolean withZexIp) throws Exception {
        return pay(terminal, couponNo, withZexIp, "1701");
    }

    RespBase pay(String terminal, String couponNo, boolean withZexIp, String payCode) throws Exception {
        JSONArray syspara = new JSONArray();
        if (withZexIp) {
            // Without this parameter the service has no platform address, which the refusal test
            // relies on.
            syspara.add(new JSONObject().fluentPut("code", "ZEXIP").fluentPut("paravalue", "http://127.0.0.1:" + STUB));
        }
        // The single pay mode 1701 has paytype 9 and accepts amounts from 0 to 9999.
        terminalSettings(terminal, new JSONObject().fluentPut("syspara", syspara).fluentPut("paymode", new JSONArray().fluentAdd(
                new JSONObject().fluentPut("code", "1701").fluentPut("name", "知而行券").fluentPut("paytype", "9").fluentPut("pyhl", 1)
                        .fluentPut("zlhl", 1).fluentPut("iszl", "N").fluentPut("isyy", "Y").fluentPut("minval", 0).fluentPut("maxval", 9999)
                        .fluentPut("sswrfs", "1").fluentPut("sswrjd", "0.01"))));
        CacheModel order = order(terminal, "41");
        goods(order, 100);
        // money is sent as the string 15.5 whatever the coupon's value, and the terminal serial 41
        // matches the order number.
        JSONObject body = new JSONObject().fluentPut("couponNo", couponNo).fluentPut("payCode", payCode).fluentPut("money", "15.5")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalSno", "41");
        return proxy(ZexRemoteService.class, "/apiZexRemoteService.do").salePay(session, vo(order, body), body);
    }

    @Test
    void couponUseIsPaidWithTheCouponAmount() throws Exception {
        // 15.5 off an order of 100 leaves 100 − 15.5 = 84.5 to pay.
        RespBase resp = pay("Z01", "ZX012", true);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        assertEquals(15.5, paid.getPayments().get(0).getMoney());
        assertEquals(84.5, paid.getOrder().getRemainValue());
        // the platform refuses the same coupon a second time
        assertEquals(55557, pay("Z02", "ZX012", true).getRetflag());
    }

    @Test
    void unknownCouponOrMissingPlatformAddressIsRefused() throws Exception {
        // An unknown coupon and a missing ZEXIP are both refused with 55557.
        RespBase unknown = pay("Z03", "NOSUCH", true);
        assertEquals(55557, unknown.getRetflag());
        assertEquals(55557, pay("Z04", "ZX012", false).getRetflag());
        // a pay code the terminal does not hold is refused before the coupon is used: the coupon still pays after it
        assertEquals(55557, pay("Z05", "ZX013", true, "1799").getRetflag());
        // ZX013 still succeeds with the right pay code after the refused 1799 attempt.
        assertEquals(0, pay("Z06", "ZX013", true).getRetflag());
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void fullReturnOnALaterDayNamesTheOriginalSale(CapturedOutput output) throws Exception {
        // ZX014 is used first, so there is a sale to return.
        assertEquals(0, pay("Z07", "ZX014", true).getRetflag());
        // Return order 42 on the same terminal is a full return (type 4, isAllReturn) and names
        // the original terminal serial 41 and sale date.
        CacheModel back = order("Z07", "42");
        back.getOrder().setOrderType("4");
        back.getOrder().setIsAllReturn(true);
        back.getOrder().setOriginTerminalSno("41");
        back.getOrder().setOriginSaleDate("2024-01-05 10:00:00");
        goods(back, 5);
        // The original coupon row (pay code 1701, coupon ZX014, row 1) is handed back as a return
        // payment not yet marked successful.
        Payment used = new Payment();
        used.setPayCode("1701");
        used.setPayNo("ZX014");
        used.setRowno(1);
        used.setIsSuccess(false);
        back.setReturnPayments(new ArrayList<>(List.of(used)));
        JSONObject body = new JSONObject().fluentPut("payCode", "1701").fluentPut("payNo", "ZX014").fluentPut("money", "5")
                .fluentPut("refundMoney", "5").fluentPut("rate", 1).fluentPut("shopCode", SHOP).fluentPut("terminalNo", "Z07").fluentPut("terminalSno", "42");
        RespBase resp = proxy(ZexRemoteService.class, "/apiZexRemoteService.do").saleRefund(session, vo(back, body), body);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        // The expected tag joins the original sale date's digits, the terminal Z07 and the
        // original serial 41. A missing log line leaves an empty string, which fails the check.
        String in = output.getOut().lines().filter(l -> l.contains("知而行退货接口入参")).findFirst().orElse("");
        assertTrue(in.contains("\"oldOrderTag\":\"20240105Z0741\""), in);
    }
}
