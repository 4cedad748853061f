/*
 * Pays and refunds with member points through PointsRemoteService. memberOrder writes a terminal's
 * settings to Redis with JFXF at 100,1 and pay mode 0501, then builds an order of 10 for a member
 * holding 500 points. At 100 points per 1, those 500 points cover at most 5, which sets the
 * refusal limit. On a return order the refunds show up as negative points used, and cancelling a
 * refund takes its share back out.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.PointsRemoteService;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiPointsRemoteService.do: points paid against the member's points at the JFXF rate (100 points = 1) */
class PointsJobTest extends PayServerTestBase {

    CacheModel memberOrder(String terminal) {
        JSONObject mode = new JSONObject()
                .fluentPut("syspara", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "JFXF").fluentPut("paravalue", "100,1")))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0501").fluentPut("name", "积分")
                        .fluentPut("paytype", "5").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1)));
        // Stored under the cache key for shop and terminal with a 120-second lifetime, as the
        // service reads its pay modes and JFXF from there.
        redisUtil.set(RedisKey.CACHEID + SHOP + terminal, mode.toJSONString(), 120);
        CacheModel cacheModel = order(terminal, "7");
        ConsumersData member = new ConsumersData();
        member.setConsumersId("M012");
        // 500 points are worth 500 / 100 = 5 at the JFXF rate, the most this member can pay.
        member.setPoint(500);
        cacheModel.getOrder().setConsumersData(member);
        // One line of quantity 1 with price, value and amount 10 makes an order of 10.
        Goods goods = new Goods();
        goods.setQty(1);
        goods.setSalePrice(10);
        goods.setSaleValue(10);
        goods.setSaleAmount(10);
        cacheModel.getGoodsList().add(goods);
        return cacheModel;
    }

    RespBase pay(String terminal, String payCode, double amount) throws Exception {
        JSONObject body = new JSONObject().fluentPut("payCode", payCode).fluentPut("amount", amount)
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FP" + terminal);
        return proxy(PointsRemoteService.class, "/apiPointsRemoteService.do").pointPay(session, vo(memberOrder(terminal), body), body);
    }

    @Test
    void pointPayAddsThePaymentAndCountsThePoints() throws Exception {
        // Paying 3 uses 3 × 100 = 300 points and leaves 10 − 3 = 7 to pay.
        RespBase resp = pay("P01", "0501", 3);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel paid = ((ResqVo) resp.getData()).getCacheModel();
        assertEquals(1, paid.getPayments().size());
        assertEquals(3.0, paid.getPayments().get(0).getMoney());
        assertEquals(300.0, paid.getOrder().getThisTimeUsedPoint());
        assertEquals(7.0, paid.getOrder().getRemainValue());
    }

    @Test
    void refundOnAReturnOrderGivesThePointsBack() throws Exception {
        // The return order's member starts at 0 points.
        CacheModel back = memberOrder("P04");
        back.getOrder().setOrderType("4");
        back.getOrder().getConsumersData().setPoint(0);
        PointsRemoteService service = proxy(PointsRemoteService.class, "/apiPointsRemoteService.do");
        JSONObject body = new JSONObject().fluentPut("payCode", "0501").fluentPut("shopCode", SHOP).fluentPut("terminalNo", "P04")
                .fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FPP04");
        // Each call gets the cache model returned by the previous one, so the refunds add up: 3
        // and 2 give back (3 + 2) × 100 = 500 points, shown as −500, and leave 10 − 5 = 5.
        for (double amount : new double[] { 3, 2 }) {
            RespBase resp = service.pointsPaymentRefund(session, vo(back, body.fluentPut("amount", amount)), body);
            assertEquals(0, resp.getRetflag(), resp.getRetmsg());
            back = ((ResqVo) resp.getData()).getCacheModel();
        }
        assertEquals(-500.0, back.getOrder().getThisTimeUsedPoint());
        assertEquals(5.0, back.getOrder().getRemainValue());
        // Cancels the first payment row, the refund of 3, taking its 300 points out of −500 to
        // leave −200.
        body.fluentPut("puid", back.getPayments().get(0).getPuid());
        RespBase cancelled = service.pointsPaymentCancel(session, vo(back, body), body);
        assertEquals(-200.0, ((ResqVo) cancelled.getData()).getCacheModel().getOrder().getThisTimeUsedPoint());
    }

    @Test
    void tooFewPointsOrNoPayCodeIsRefused() throws Exception {
        // 6 would need 600 points, above the member's 500, so it is refused with 60028; an empty
        // pay code is refused with 500001.
        assertEquals(60028, pay("P02", "0501", 6).getRetflag());
        RespBase noCode = pay("P03", "", 1);
        assertEquals(500001, noCode.getRetflag());
    }
}
