/*
 * Drives the rebate coupon service against database tables seeded for each test: card F0120001 of
 * company J012 with a balance of 40, and goods G2 excluded from rebate payment. The company
 * reaches the service only through the V3JYGS system parameter in the terminal settings, so a
 * blank value stands for a missing company. The tests check the query's balance and payable money,
 * the refusal codes, and a payment that debits the card and lands on a single goods line.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.CrmFlCouponRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiCrmFlCouponRemoteService.do: rebate query through procedures v3_sendpay and v3_getgoodsrange */
class CrmFlCouponJobTest extends PayServerTestBase {

    @BeforeEach
    void card() {
        // Status Y and a balance of 40 make the card usable, and the query reports this balance.
        jdbcTemplate.update("INSERT INTO v3_flcoupon (jygs, cardno, status, ye) VALUES (?,?,?,?)", "J012", "F0120001", "Y", 40);
        jdbcTemplate.update("INSERT INTO v3_flcoupon_goods_excluded (jygs, goodscode) VALUES (?,?)", "J012", "G2");
    }

    @AfterEach
    void clean() {
        // Trade rows written by payments are removed as well, so each test starts from the seeded
        // state.
        jdbcTemplate.update("DELETE FROM v3_flcoupon WHERE jygs = ?", "J012");
        jdbcTemplate.update("DELETE FROM v3_flcoupon_goods_excluded WHERE jygs = ?", "J012");
        jdbcTemplate.update("DELETE FROM v3_mzk_trade WHERE jygs = ?", "J012");
    }

    RespBase query(String terminal, String jygs, String cardNo) throws Exception {
        terminalSettings(terminal, new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "V3JYGS").fluentPut("paravalue", jygs))));
        CacheModel order = order(terminal, "31");
        // G1 at 25 may be paid with rebate, while G2 at 60 is excluded.
        for (String[] g : new String[][] { { "G1", "25" }, { "G2", "60" } }) {
            Goods goods = new Goods();
            goods.setGoodsCode(g[0]);
            goods.setQty(1);
            goods.setSalePrice(Double.parseDouble(g[1]));
            goods.setSaleValue(Double.parseDouble(g[1]));
            goods.setSaleAmount(Double.parseDouble(g[1]));
            order.getGoodsList().add(goods);
        }
        order.getOrder().setRemainValue(85); // as the till's cached order holds it
        JSONObject body = new JSONObject().fluentPut("cardNo", cardNo).fluentPut("orderNo", "31").fluentPut("mzkTerminalNo", terminal)
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FF" + terminal);
        return proxy(CrmFlCouponRemoteService.class, "/apiCrmFlCouponRemoteService.do").saleQuery(session, vo(order, body), body);
    }

    @Test
    void saleQueryLimitsTheRebateToTheGoodsItMayPay() throws Exception {
        RespBase resp = query("R01", "J012", "F0120001");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        JSONObject rebate = ((ResqVo) resp.getData()).getJsonObject();
        // The card's full balance is reported, even though less of it may be spent.
        assertEquals(40.0, rebate.getDoubleValue("balance"));
        // only G1 (25.00) may be paid with rebate coupons
        assertEquals(25.0, rebate.getDoubleValue("money"));
    }

    @Test
    void unknownCardOrMissingCompanyIsRefused() throws Exception {
        // An unknown card and a blank company code are refused with different codes.
        assertEquals(50025, query("R02", "J012", "NOSUCH").getRetflag());
        assertEquals(30127, query("R03", "", "F0120001").getRetflag());
    }

    @Test
    void payWithNoLineMarkedForRebateGoesOnTheDearestLine() throws Exception {
        // The 0403 pay mode supplies the row's name, type and rounding settings.
        terminalSettings("R04", new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "V3JYGS").fluentPut("paravalue", "J012")))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0403").fluentPut("name", "返利券")
                        .fluentPut("paytype", "4").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order("R04", "32");
        order.getOrder().setTerminalOperator("OP1");
        // Two goods lines, 25 and 60, where the second is the dearer.
        goods(order, 25);
        goods(order, 60);
        JSONObject body = new JSONObject().fluentPut("cardNo", "F0120001").fluentPut("amount", 10.5).fluentPut("balance", 40)
                .fluentPut("description", "01,40,0").fluentPut("payCode", "0403").fluentPut("orderNo", "3205")
                .fluentPut("terminalSno", "32").fluentPut("mzkTerminalNo", "R04").fluentPut("terminalOperator", "OP1")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", "R04");
        RespBase paid = proxy(CrmFlCouponRemoteService.class, "/apiCrmFlCouponRemoteService.do").salePay(session, vo(order, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        // The card balance drops by the amount: 40 - 10.5 = 29.5.
        assertEquals(29.5, jdbcTemplate.queryForObject("SELECT ye FROM v3_flcoupon WHERE jygs = ? AND cardno = ?", Double.class, "J012", "F0120001"));
        // the pay mode's precision keeps the cents; no line is marked for rebate coupons, so the whole 10.50 is put on the dearest line
        assertEquals(10.5, ((ResqVo) paid.getData()).getCacheModel().getPayments().get(0).getAmount());
        assertEquals(10.5, ((ResqVo) paid.getData()).getCacheModel().getGoodsList().get(1).getOutCouponUses().get(0).getAmount());
    }
}
