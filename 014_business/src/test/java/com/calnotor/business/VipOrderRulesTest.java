/*
 * Tests the VIP remote service jobs that act only on the order a till sends, reached over Hessian
 * at /apiVipRemoteService.do. Each test builds its orders with the base class helper order, and
 * where a job reads terminal settings it first seeds them in Redis with terminalSettings. Every
 * call returns a RespBase: the tests check retflag, and on success cast data back to ResqVo to
 * inspect the order the server returns.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.VipRemoteService;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** /apiVipRemoteService.do jobs that work on the till's cached order only */
class VipOrderRulesTest extends VipServerTestBase {

    @Test
    void staffCardIsSetAndClearedButNotTheCashierOwn() throws Exception {
        VipRemoteService vip = proxy(VipRemoteService.class, "/apiVipRemoteService.do");
        ResqVo vo = order("E001");
        // The terminal operator is set so that the refusal further down has a cashier code to
        // clash with.
        vo.getCacheModel().getOrder().setTerminalOperator("OP14");
        RespBase set = vip.getStaffSale(session, vo, new JSONObject().fluentPut("cardNo", "S14").fluentPut("userCode", "U14"));
        assertEquals(0, set.getRetflag(), set.getRetmsg());
        ResqVo after = (ResqVo) set.getData();
        assertTrue(after.getCacheModel().getOrder().getStaffSale());
        assertEquals("U14", after.getCacheModel().getOrder().getStaffNo());
        // Sending the returned order back with no card fields clears the staff-sale flag again.
        RespBase cleared = vip.getStaffSale(session, after, new JSONObject());
        assertFalse(((ResqVo) cleared.getData()).getCacheModel().getOrder().getStaffSale());
        // The local vo still carries operator OP14, because Hessian serializes arguments and the
        // server's changes stay on the server. Giving that same code as userCode must be refused
        // with 40028.
        assertEquals(40028, vip.getStaffSale(session, vo, new JSONObject().fluentPut("cardNo", "S14").fluentPut("userCode", "OP14")).getRetflag());
        // A fresh order has no operator set, so the card number alone is enough and is stored as
        // staffCardNo.
        RespBase byCard = vip.getStaffSale(session, order("E001"), new JSONObject().fluentPut("cardNo", "S14")); // card only, no user code
        assertEquals(0, byCard.getRetflag(), byCard.getRetmsg());
        assertEquals("S14", ((ResqVo) byCard.getData()).getCacheModel().getOrder().getStaffCardNo());
    }

    @Test
    void groupMemberTransactionNeedsItsSettings() throws Exception {
        VipRemoteService vip = proxy(VipRemoteService.class, "/apiVipRemoteService.do");
        // Each case uses its own terminal because the settings key ends in the terminal number.
        // E002 and E003 therefore never see each other's syspara.
        terminalSettings("E002", "JTHY", "127.0.0.1:1");
        assertEquals(40014, vip.getUniqueID(session, order("E002"), new JSONObject()).getRetflag()); // no JGDM
        terminalSettings("E003", "JGDM", "0101");
        assertEquals(40015, vip.getUniqueID(session, order("E003"), new JSONObject()).getRetflag()); // no JTHY
        // A bare ResqVo has no cache model or order, which gives 60 before any settings are read.
        assertEquals(60, vip.getUniqueID(session, new ResqVo(), new JSONObject()).getRetflag()); // no order
    }
}
