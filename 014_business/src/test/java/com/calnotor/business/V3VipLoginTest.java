/*
 * Integration tests for the V3 member login, which finds members in table v3_customer. Each test
 * inserts one member under company J014 beforehand and deletes it afterwards. It sets terminal
 * parameters with terminalSettings and calls login through the endpoint proxy. The cases cover
 * lookup by card and by track, an unknown card or a company mismatch, a missing card or company
 * setting, and a cancel that must succeed when the promotion call fails.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.V3VipRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** /apiV3VipRemoteService.do: member lookup through procedure v3_findcust on table v3_customer */
class V3VipLoginTest extends VipServerTestBase {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void member() {
        // jygs is the company that the terminal's V3JYGS setting must match. track serves lookups
        // whose card type is not 2. valuememo 321.5 becomes the member's point value.
        jdbcTemplate.update("INSERT INTO v3_customer (jygs, track, code, cid, name, status, valuememo, type) VALUES (?,?,?,?,?,?,?,?)",
                "J014", "TRACK-014", "V3C014", "CID014", "赵六", "Y", "321.5", "02");
    }

    @AfterEach
    void clean() {
        // Deleting by company runs even after a failed test, so each test starts with exactly one
        // J014 member.
        jdbcTemplate.update("DELETE FROM v3_customer WHERE jygs = ?", "J014");
    }

    /**
     * testType picks the search key, with 2 meaning card number, and custNo carries the value.
     * Each call builds a fresh order for the given terminal.
     */
    RespBase login(String terminal, String testType, String custNo) throws Exception {
        JSONObject params = new JSONObject().fluentPut("testType", testType).fluentPut("custNo", custNo)
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(V3VipRemoteService.class, "/apiV3VipRemoteService.do").login(session, order(terminal), params);
    }

    @Test
    void cardTypeTwoFindsMemberByCardNumber() throws Exception {
        // Each test uses its own terminal number, so cached settings from one test cannot reach
        // another.
        terminalSettings("V301", "V3JYGS", "J014");
        RespBase resp = login("V301", "2", "V3C014");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        JSONObject m = member(resp);
        assertEquals("CID014", m.getString("consumersId"));
        assertEquals("赵六", m.getString("consumersCName"));
        assertEquals(321.5, m.getDoubleValue("point"));
        // by track (card type other than 2) the same member is found
        assertEquals("V3C014", member(login("V301", "1", "TRACK-014")).getString("consumersCard"));
    }

    @Test
    void unknownMemberOrOtherCompanyIsRefused() throws Exception {
        terminalSettings("V302", "V3JYGS", "J014");
        // Both failures give 40000: no member has card NOSUCH, and terminal V303's company J999
        // differs from the member's J014.
        assertEquals(40000, login("V302", "2", "NOSUCH").getRetflag());
        terminalSettings("V303", "V3JYGS", "J999");
        assertEquals(40000, login("V303", "2", "V3C014").getRetflag());
    }

    @Test
    void missingCardOrCompanySettingIsReported() throws Exception {
        terminalSettings("V304", "V3JYGS", "J014");
        RespBase empty = login("V304", "2", "");
        assertEquals(40005, empty.getRetflag());
        assertEquals("custNo", empty.getRetmsg());
        // Terminal V305 has JFXF set but no V3JYGS, and the login reports 30127.
        terminalSettings("V305", "JFXF", "1/100");
        assertEquals(30127, login("V305", "2", "V3C014").getRetflag());
    }

    @Test
    void cancelOnWholeOrderModeAnswersWhenThePromotionCallFails() throws Exception {
        // whole-order promotion mode with a goods line; no promotion server runs at the settings' address
        terminalSettings("V306", "V3JYGS", "J014");
        ResqVo vo = order("V306");
        vo.getCacheModel().setPopMode(2);
        Goods goods = new Goods();
        goods.setGuid("G306");
        goods.setQty(1);
        vo.getCacheModel().getGoodsList().add(goods);
        // certifyType CANCEL asks to leave the member. The order must still come back without
        // consumer data even though the promotion call fails.
        JSONObject params = new JSONObject().fluentPut("testType", "2").fluentPut("custNo", "V3C014").fluentPut("flowNo", "F306")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", "V306").fluentPut("certifyType", "CANCEL");
        RespBase resp = proxy(V3VipRemoteService.class, "/apiV3VipRemoteService.do").login(session, vo, params);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        // For login the response data is the CacheModel itself, not a ResqVo as with getCardinfo.
        assertNull(((CacheModel) resp.getData()).getOrder().getConsumersData());
    }
}
