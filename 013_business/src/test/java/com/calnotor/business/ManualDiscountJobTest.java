/*
 * Calls the whole-order and single-line discount services over Hessian with orders built by the
 * base class. It then checks return flags, messages and discounted amounts, and for the
 * whole-order case the work log queued by the Function peer. Each test uses its own terminal so
 * Redis settings and queued logs do not mix.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.InputAllRemoteService;
import com.calnotor.business.service.InputSingleRemoteService;
import com.calnotor.business.vo.InputAllVO;
import com.calnotor.business.vo.InputSingleVO;
import org.junit.jupiter.api.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiIputAllRemoteService.do and /apiIputSingleRemoteService.do: manual discounts of the till */
class ManualDiscountJobTest extends PromotionServerTestBase {

    @Test
    void wholeOrderDiscountRate() throws Exception {
        terminalSettings("M001");
        InputAllVO in = new InputAllVO();
        // Two lines: G1 is 2 × 10.0 = 20.0 and G2 is 2 × 5.0 = 10.0, 30.00 in all.
        in.setResqVO(order("M001", "G1", "C1", 2, 10.0, "G2", "C2", 2, 5.0));
        in.setMode("0");
        in.setDiscountRate(10);
        // A result flag of 0 is success; the message is shown when it is not.
        RespBase<ResqVo> resp = proxy(InputAllRemoteService.class, "/apiIputAllRemoteService.do").inputAllRebate(session, in);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        assertEquals(27.0, resp.getData().getCacheModel().getOrder().getOughtPay()); // 10% off 30.00
        JSONObject log; // the work log the Function server is sent (other tests' terminals passed over)
        do {
            // Waits up to 10 seconds for each log. A timeout leaves log null, the loop ends, and
            // the asserts below fail with a NullPointerException.
            log = workLogs.poll(10, TimeUnit.SECONDS);
        } while (log != null && !"M001".equals(log.getString("syjh")));
        assertEquals("42", log.getString("logtype"));
        assertEquals("折扣", log.getString("logdesc"));
    }

    @Test
    void singleGoodsDiscountRate() throws Exception {
        // Its own terminal keeps this test's Redis key apart from M001's.
        terminalSettings("M002");
        InputSingleVO in = new InputSingleVO();
        in.setResqVO(order("M002", "G1", "C1", 2, 10.0, "G2", "C2", 2, 5.0));
        in.setMode("0");
        // Matches the guid that goods() gives G1, so only that line is discounted.
        in.setGuid("guid-G1");
        in.setDiscountRate(20);
        RespBase<ResqVo> resp = proxy(InputSingleRemoteService.class, "/apiIputSingleRemoteService.do").inputSingleRebate(session, in);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        CacheModel out = resp.getData().getCacheModel();
        assertEquals(4.0, out.getGoodsList().get(0).getTotalDiscountValue()); // 20% off 20.00
        assertEquals(0.0, out.getGoodsList().get(1).getTotalDiscountValue());
        // 30.00 less the 4.00 taken off G1.
        assertEquals(26.0, out.getOrder().getOughtPay());
    }

    @Test
    void discountMistakesAreRefused() throws Exception {
        InputSingleVO single = new InputSingleVO();
        // There are no terminalSettings and no guid yet, and the refusal seen is the one for the
        // missing guid.
        single.setResqVO(order("M003", "G1", "C1", 1, 10.0));
        single.setMode("0");
        single.setDiscountRate(80);
        RespBase<ResqVo> resp = proxy(InputSingleRemoteService.class, "/apiIputSingleRemoteService.do").inputSingleRebate(session, single);
        assertEquals(30010, resp.getRetflag());
        assertEquals("商品行唯一行号不能为空", resp.getRetmsg());

        terminalSettings("M003");
        // The same request object is reused, so mode "0" and rate 80 carry over.
        single.setGuid("guid-G1");
        single.getResqVO().getCacheModel().getOrder().setAllowEditGoods(false); // payment already started
        resp = proxy(InputSingleRemoteService.class, "/apiIputSingleRemoteService.do").inputSingleRebate(session, single);
        assertEquals(30010, resp.getRetflag());
        assertTrue(resp.getRetmsg().startsWith("订单已进入支付环节，不允许修改商品"), resp.getRetmsg());

        InputAllVO all = new InputAllVO();
        all.setResqVO(order("M003", "G1", "C1", 1, 10.0));
        all.getResqVO().getCacheModel().getOrder().setAllowEditGoods(false); // payment already started
        all.setMode("0");
        all.setDiscountRate(90);
        resp = proxy(InputAllRemoteService.class, "/apiIputAllRemoteService.do").inputAllRebate(session, all);
        // The whole-order service refuses with its own code, 30030, where the single-line service
        // used 30010.
        assertEquals(30030, resp.getRetflag());
        assertTrue(resp.getRetmsg().startsWith("订单已进入支付环节，不允许修改商品"), resp.getRetmsg());

        all = new InputAllVO();
        all.setResqVO(order("M003", "G1", "C1", 1, 10.0));
        all.getResqVO().getCacheModel().getOrder().setStaffNo("S003"); // staff sale: its promotions are recalculated
        all.setMode("0");
        all.setDiscountRate(100);
        String centre = GlobalInfo.purl;
        // Port 1 on the loopback address. The finally block puts the static URL back so later
        // tests reach the centre.
        GlobalInfo.purl = "http://127.0.0.1:1/promotion"; // the promotion centre cannot be reached
        try {
            resp = proxy(InputAllRemoteService.class, "/apiIputAllRemoteService.do").inputAllRebate(session, all);
        } finally {
            GlobalInfo.purl = centre;
        }
        assertEquals(30030, resp.getRetflag()); // not a success with the order's amounts lost
    }
}
