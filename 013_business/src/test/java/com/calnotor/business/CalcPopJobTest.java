/*
 * Runs the promotion calculations over Hessian: whole order, added goods, batch, member login,
 * return, coupon gain and trade upload, plus a check on loading rules from a DB3 file. Most tests
 * load rule JSON through rules, store a terminal's settings and build an order. countAll then
 * derives the whole-order request from the cached lines, so a guid changed afterwards makes the
 * two disagree. The nested classes run on servers with other localize properties: two repoint the
 * inherited port and rerun an outer test, and the third calls its own server directly. The DB3
 * test swaps two static GlobalInfo fields and restores them in finally.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.local.roc.Db3ConnPath;
import com.calnotor.business.service.CalcPopRemoteService;
import com.caucho.hessian.client.HessianProxyFactory;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.TestPropertySource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiCalcPopRemoteService.do: promotions of a sale, of one goods, of a return and the coupons a sale earns, from the centre's rules */
class CalcPopJobTest extends PromotionServerTestBase {

    /**
     * Rule 1301 takes 10% off G1 (rate 0.9). Rule 1302 takes 1 off each G2 once at least 3 are
     * bought. Other tests extend the list by cutting its closing bracket and appending rules.
     */
    static final String RULES = "[{\"eventId\":1301,\"name\":\"G1 九折\",\"goodsCode\":\"G1\",\"rate\":0.9},"
            + "{\"eventId\":1302,\"name\":\"G2 满3件每件减1\",\"goodsCode\":\"G2\",\"minQty\":3,\"amount\":1}]";

    CalcPopRemoteService calc() throws Exception {
        return proxy(CalcPopRemoteService.class, "/apiCalcPopRemoteService.do");
    }

    /**
     * Collects each guid in list order and the summed quantity, e.g. two lines of 2 give a count
     * of 2 and a qty of 4, with calcMode 0 and the given terminal.
     */
    static CountAllIn countAll(ResqVo vo, String terminal) {
        CountAllIn in = new CountAllIn();
        List<String> guids = new ArrayList<>();
        double qty = 0;
        for (Goods g : vo.getCacheModel().getGoodsList()) {
            guids.add(g.getGuid());
            qty += g.getQty();
        }
        in.setCalcMode("0");
        in.setGuidList(guids);
        in.setCount(guids.size());
        in.setQty(qty);
        in.setShopCode(SHOP);
        in.setTerminalNo(terminal);
        return in;
    }

    @Test
    void wholeOrderTakesOnlyTheRulesItMeets() throws Exception {
        rules(RULES);
        terminalSettings("P001");
        // G1 is 2 × 10 = 20 and G2 is 2 × 5 = 10, an order of 30.
        ResqVo vo = order("P001", "G1", "C1", 2, 10.0, "G2", "C2", 2, 5.0);
        CountAllIn in = countAll(vo, "P001");
        in.setCalcaffirm(true); // the centre confirms the calculated bill
        RespBase<ResqVo> resp = calc().calcAllPop(session, vo, in);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel out = resp.getData().getCacheModel();
        Goods g1 = out.getGoodsList().get(0);
        assertEquals(2.0, g1.getTotalDiscountValue()); // 10% of 20.00
        assertEquals(1301L, g1.getPopDetailsInfo().get(0).getPopEventId());
        assertEquals(0.0, out.getGoodsList().get(1).getTotalDiscountValue()); // 2 pieces, the rule needs 3
        // 20 − 2 + 10 − 0 = 28 to pay.
        assertEquals(28.0, out.getOrder().getOughtPay());
        assertFalse(out.getOrder().getAllowEditGoods()); // confirmed: goods can no longer change
    }

    @Test
    void savedOrderEarnsTheCouponsItsAmountReaches() throws Exception {
        // Adds coupon rules 1401 (25 reached earns 5 of type A) and 1402 (50 reached earns 10 of
        // type B). The order calculated first pays 28, as in the test above.
        rules(RULES.substring(0, RULES.length() - 1) + ",{\"eventId\":1401,\"name\":\"满25返5\",\"couponType\":\"A\",\"minAmount\":25,\"gain\":5},"
                + "{\"eventId\":1402,\"name\":\"满50返10\",\"couponType\":\"B\",\"minAmount\":50,\"gain\":10}]");
        terminalSettings("P005");
        ResqVo vo = order("P005", "G1", "C1", 2, 10.0, "G2", "C2", 2, 5.0);
        CacheModel calculated = calc().calcAllPop(session, vo, countAll(vo, "P005")).getData().getCacheModel();
        RespBase<CacheModel> resp = calc().calcCouponGain(session, calculated, "1", null);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        List<Coupon> coupons = resp.getData().getOrder().getCouponDetails();
        assertEquals(1, coupons.size()); // 28.00 paid reaches 25 but not 50
        assertEquals("A", coupons.get(0).getCouponType());
        assertEquals(5.0, coupons.get(0).getAmount());
    }

    @Test
    void returnedGoodsKeepsTheDiscountItWasSoldWith() throws Exception {
        rules(RULES);
        terminalSettings("P004");
        // A return of 2 G1 at 10 with an empty return-payment list; 20 less its 10% is 18.
        ResqVo vo = order("P004", "G1", "C1", 2, 10.0);
        vo.getCacheModel().getOrder().setOrderType("4");
        vo.getCacheModel().setReturnPayments(new ArrayList<>());
        vo.setJsonObject(new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "P004").fluentPut("calcMode", "0"));
        RespBase<ResqVo> resp = calc().saleReturn(session, vo);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        assertEquals(18.0, resp.getData().getCacheModel().getOrder().getOughtPay()); // 20.00 less its 10%
        assertEquals("99", resp.getData().getJsonObject().getString("resultMode")); // no gifts or coupons to take back
    }

    @Test
    void addedGoodsGetsItsPromotion() throws Exception {
        rules(RULES);
        terminalSettings("P002");
        // An empty order, to which G2 (3 pieces at 5) is added as a single line, meeting 1302's
        // minimum of 3.
        ResqVo vo = order("P002");
        Goods g2 = goods(1, "G2", "C2", 3, 5.0);
        RespBase<ResqVo> resp = calc().calcSinglePopService(session, "0", g2.getGuid(), g2, vo, null, true, true);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        List<Goods> goods = resp.getData().getCacheModel().getGoodsList();
        assertEquals(1, goods.size());
        assertEquals(3.0, goods.get(0).getTotalDiscountValue()); // 3 pieces, 1.00 off each
    }

    @Test
    void goodsAddedInBatchGetTheirPromotions() throws Exception {
        rules(RULES);
        terminalSettings("P006");
        // With 3 G2 the whole cart is 20 − 2 + 15 − 3 = 30.
        CacheModel cart = order("P006", "G1", "C1", 2, 10.0, "G2", "C2", 3, 5.0).getCacheModel();
        RespBase<CacheModel> resp = calc().calcSinglePopAll(session, "0", cart, true);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        List<Goods> goods = resp.getData().getGoodsList();
        assertEquals(2.0, goods.get(0).getTotalDiscountValue()); // 10% of 20.00
        assertEquals(3.0, goods.get(1).getTotalDiscountValue()); // 3 pieces, 1.00 off each
        assertEquals(30.0, resp.getData().getOrder().getOughtPay());
    }

    @Test
    void memberLoginRecalculatesTheLinesWithMemberRules() throws Exception {
        // Rule 1303 takes 0.5 off each G2 for members. The consumer id set before the call makes
        // the order a member's, so G2 gets 3 × (1 + 0.5) = 4.5 off and the order 20 − 2 + 15 − 4.5
        // = 28.5.
        rules(RULES.substring(0, RULES.length() - 1) + ",{\"eventId\":1303,\"name\":\"会员 G2 每件减0.5\",\"goodsCode\":\"G2\",\"member\":true,\"amount\":0.5}]");
        terminalSettings("P007");
        ResqVo vo = order("P007", "G1", "C1", 2, 10.0, "G2", "C2", 3, 5.0);
        vo.getCacheModel().getOrder().getConsumersData().setConsumersId("V007");
        RespBase<ResqVo> resp = calc().calcSinglePopAfterVipService(session, vo, true, true);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel out = resp.getData().getCacheModel();
        assertEquals(2.0, out.getGoodsList().get(0).getTotalDiscountValue());
        assertEquals(4.5, out.getGoodsList().get(1).getTotalDiscountValue()); // 1.00 off each, and 0.50 more for the member
        assertEquals(28.5, out.getOrder().getOughtPay());
    }

    @Test
    void confirmedSaleIsUploadedOnceToTheHdPlatform() throws Exception {
        rules(RULES);
        terminalSettings("P008");
        // The member id passed here is the one the sale carries below.
        hdMember("V008");
        ResqVo vo = order("P008", "G1", "C1", 2, 10.0, "G2", "C2", 2, 5.0);
        CacheModel sale = calc().calcAllPop(session, vo, countAll(vo, "P008")).getData().getCacheModel();
        // A flow number and a payment of 28.0 matching the calculated total are set before saving.
        sale.getOrder().setFlowNo("T013P0080001");
        sale.getOrder().getConsumersData().setConsumersId("V008");
        Payment cash = new Payment();
        cash.setAmount(28.0);
        sale.getPayments().add(cash);
        RespBase resp = calc().saveTrade(session, sale);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        // The first upload succeeds, and flow_no holds the platform's answer with 2800 fen. Saving
        // the same sale again is refused with 51000.
        assertTrue(resp.getFlow_no().contains("\"amount\":2800"), resp.getFlow_no()); // the platform's answer: 28.00 recorded, in fen
        resp = calc().saveTrade(session, sale);
        assertEquals(51000, resp.getRetflag());
        assertTrue(resp.getRetmsg().startsWith("302 交易已上送"), resp.getRetmsg());
    }

    @Test
    void lineTheResultCannotBeWrittenToFailsTheCalculation() throws Exception {
        rules(RULES);
        terminalSettings("P010");
        ResqVo vo = order("P010", "G1", "C1", 2, 10.0);
        // A null flag on the only line must make the whole calculation fail with a non-zero code.
        vo.getCacheModel().getGoodsList().get(0).setFlag(null); // a line the till sent without its flag
        RespBase<ResqVo> resp = calc().calcAllPop(session, vo, countAll(vo, "P010"));
        assertNotEquals(0, resp.getRetflag(), resp.getRetmsg());
    }

    @Test
    void orderMistakesAreRefused() throws Exception {
        terminalSettings("P003");
        // An order with no goods is refused with 30125.
        ResqVo empty = order("P003");
        RespBase<ResqVo> resp = calc().calcAllPop(session, empty, countAll(empty, "P003"));
        assertEquals(30125, resp.getRetflag());
        assertTrue(resp.getRetmsg().contains("订单没有商品"), resp.getRetmsg());

        ResqVo vo = order("P003", "G1", "C1", 1, 10.0);
        CountAllIn in = countAll(vo, "P003");
        // Replacing the first guid makes the request disagree with the cached line, refused with
        // 30051.
        in.getGuidList().set(0, "guid-other"); // the till's lines differ from the cached order
        resp = calc().calcAllPop(session, vo, in);
        assertEquals(30051, resp.getRetflag());

        Goods g1 = vo.getCacheModel().getGoodsList().get(0);
        // Uses the order's own line, so the only thing wrong is that no promotion is chosen.
        resp = calc().calcSinglePopService(session, "1", g1.getGuid(), g1, vo, null, false, false); // no promotion chosen
        assertEquals(100000, resp.getRetflag());
        assertEquals("没有选择促销，添加失败", resp.getRetmsg());
    }

    @Test
    void missingDb3FileIsNotTakenAsLoaded() {
        // Both static values are saved before the swap, so the finally block can restore them even
        // when an assertion fails.
        String source = GlobalInfo.onSaleMemorySource, path = GlobalInfo.rocdb3con;
        GlobalInfo.onSaleMemorySource = "JVM"; // the rules are read from the local DB3 file
        GlobalInfo.rocdb3con = "target/no-such.db3";
        try {
            // The DB3 path points to a file that does not exist, so loading must leave initFlag
            // false and add no payCalcRule entry.
            new Db3ConnPath().getInitParameters();
            assertFalse(Db3ConnPath.initFlag); // the next call loads again
            assertFalse(Db3ConnPath.parameter.containsKey("payCalcRule"));
        } finally {
            GlobalInfo.onSaleMemorySource = source;
            GlobalInfo.rocdb3con = path;
        }
    }

    /** the SJGW transfers (localize.type.beantransfer=SJGW), on a server of its own */
    @Nested
    @TestPropertySource(properties = "localize.type.beantransfer=SJGW")
    class SjgwTransfers {

        @LocalServerPort
        int sjgwPort;

        @Test
        void lineTheResultCannotBeWrittenToFailsTheCalculation() throws Exception {
            // The inherited port field is pointed at this nested server before the outer test is
            // rerun.
            port = sjgwPort;
            CalcPopJobTest.this.lineTheResultCannotBeWrittenToFailsTheCalculation();
        }
    }

    /** the NTUC transfers (localize.type.beantransfer=NTUC), on a server of its own */
    @Nested
    @TestPropertySource(properties = "localize.type.beantransfer=NTUC")
    class NtucTransfers {

        @LocalServerPort
        int ntucPort;

        @Test
        void lineTheResultCannotBeWrittenToFailsTheCalculation() throws Exception {
            // Same as the SJGW case, with this nested server's port.
            port = ntucPort;
            CalcPopJobTest.this.lineTheResultCannotBeWrittenToFailsTheCalculation();
        }
    }

    /** the MSR10 line (localize.type.promotion=MSR10), on a server of its own */
    @Nested
    @TestPropertySource(properties = "localize.type.promotion=MSR10")
    class Msr10Line {

        @LocalServerPort
        int msr10Port;

        @Test
        void returnGivesTheR10PointsPaymentBackOnce() throws Exception {
            // Settings written straight to Redis: isHH Y and a single pay mode 0801 of paytype 5.
            redisUtil.set(RedisKey.CACHEID + SHOP + "P009", "{\"syjmain\":{\"isHH\":\"Y\"},\"syspara\":[],"
                    + "\"paymode\":[{\"code\":\"0801\",\"name\":\"R10积分\",\"paytype\":\"5\",\"sswrjd\":0.01,\"sswrfs\":\"0\"}]}", 120);
            // A return of two lines, G1 at 10 and G2 at 20, so giving the points back once per
            // line would produce two rows.
            ResqVo vo = order("P009", "G1", "C1", 1, 10.0, "G2", "C2", 1, 20.0);
            vo.getCacheModel().getOrder().setOrderType("4");
            vo.getCacheModel().getGoodsList().get(0).setRemark("as sold"); // a plain remark, not the points-exchange marks
            Payment points = new Payment();
            points.setPayCode("0801");
            points.setPayMemo("R10POINT");
            points.setAmount(500); // points the sale was paid with
            points.setMoney(5.0);
            // The sale's 500 points, worth 5.0 and marked R10POINT, are what the return has to
            // give back.
            vo.getCacheModel().setReturnPayments(new ArrayList<>(List.of(points)));
            vo.setJsonObject(new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "P009").fluentPut("calcMode", "99"));
            // Builds the Hessian proxy directly with overloading enabled and this nested server's
            // port, instead of repointing the shared field.
            HessianProxyFactory factory = new HessianProxyFactory();
            factory.setOverloadEnabled(true);
            RespBase<ResqVo> resp = ((CalcPopRemoteService) factory.create(CalcPopRemoteService.class,
                    "http://127.0.0.1:" + msr10Port + "/apiCalcPopRemoteService.do")).saleReturn(session, vo);
            assertEquals(0, resp.getRetflag(), resp.getRetmsg());
            List<Payment> back = resp.getData().getCacheModel().getPayments();
            assertEquals(1, back.size()); // the 500 points go back once, not once per returned line
            assertEquals(500.0, back.get(0).getAmount());
        }
    }
}
