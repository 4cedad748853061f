/*
 * Runs the stored-value card endpoint end to end against the test database. Each test seeds rows
 * with jdbcTemplate, caches settings for one terminal in Redis, calls the service through a proxy,
 * and checks both the RespBase it returns and the card rows it leaves. query() is the shared first
 * step, and a later status or pay call on the same terminal depends on the settings it writes.
 * Every test uses its own terminal number, so cached settings never mix.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.V3MzkRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiV3MzkRemoteService.do: card query, status, pay and its cancel through procedure v3_sendmzk on table v3_mzk_card */
class V3MzkJobTest extends PayServerTestBase {

    /**
     * Runs before every test, so each one starts with card 8801200001 at ye 88.5, money 100 and
     * func A12B, the values the query assertions check against.
     */
    @BeforeEach
    void card() {
        jdbcTemplate.update("INSERT INTO v3_mzk_card (jygs, cardno, cardname, status, ye, money, func) VALUES (?,?,?,?,?,?,?)",
                "J012", "8801200001", "GOLD", "Y", 88.5, 100, "A12B");
    }

    @AfterEach
    void clean() {
        // Deleting by jygs alone also removes CARDA and CARDB, which the pay test inserts, not
        // just the card seeded above.
        jdbcTemplate.update("DELETE FROM v3_mzk_card WHERE jygs = ?", "J012");
        // Trade rows under J012 are cleared as well, so a rerun does not find rows from an earlier
        // run.
        jdbcTemplate.update("DELETE FROM v3_mzk_trade WHERE jygs = ?", "J012");
    }

    /**
     * Caches one terminal's settings, then asks for a card. jygs is written as syspara V3JYGS, so
     * passing an empty value tests a terminal with no jygs set.
     */
    RespBase query(String terminal, String jygs, String cardNo) throws Exception {
        JSONObject mode = new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "V3JYGS").fluentPut("paravalue", jygs)))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0401").fluentPut("name", "V3储值卡")
                        .fluentPut("paytype", "4").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1)));
        // The key joins RedisKey.CACHEID, SHOP and the terminal number, which is why distinct
        // terminal numbers keep the tests' settings apart.
        redisUtil.set(RedisKey.CACHEID + SHOP + terminal, mode.toJSONString(), 120);
        JSONObject body = new JSONObject().fluentPut("cardNo", cardNo).fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(V3MzkRemoteService.class, "/apiV3MzkRemoteService.do").saleQuery(session, vo(order(terminal, "12"), body), body);
    }

    @Test
    void saleQueryAnswersTheCardBalance() throws Exception {
        RespBase resp = query("V01", "J012", "8801200001");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        JSONObject card = (JSONObject) resp.getData();
        assertEquals("8801200001", card.getString("cardNo"));
        assertEquals(88.5, card.getDoubleValue("money"));
        // description: func (characters 1-2), face value, value2, operator, document type
        assertEquals("12,100.0,,,1", card.getString("description"));
    }

    @Test
    void queryStatusAnswersTheCardState() throws Exception {
        query("V06", "J012", "8801200001"); // leaves the terminal's settings
        JSONObject body = new JSONObject().fluentPut("cardNo", "8801200001").fluentPut("shopCode", SHOP).fluentPut("terminalNo", "V06");
        RespBase resp = proxy(V3MzkRemoteService.class, "/apiV3MzkRemoteService.do").queryStatus(session, body);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        assertEquals("Y", ((JSONObject) resp.getData()).getString("status"));
        assertEquals("GOLD", ((JSONObject) resp.getData()).getString("cardName"));
    }

    @Test
    void unknownCardOrMissingCompanyIsRefused() throws Exception {
        // The three refusals differ only in retflag: 50025 for an unknown card, 30127 when jygs is
        // empty and 500001 for an empty card number.
        RespBase unknown = query("V02", "J012", "NOSUCH");
        assertEquals(50025, unknown.getRetflag());
        assertEquals(30127, query("V03", "", "8801200001").getRetflag());
        assertEquals(500001, query("V04", "J012", "").getRetflag());
    }

    double ye(String cardNo) {
        return jdbcTemplate.queryForObject("SELECT ye FROM v3_mzk_card WHERE jygs = ? AND cardno = ?", Double.class, "J012", cardNo);
    }

    @Test
    void payLowersOnlyThePaidCardAndItsCancelRestoresIt() throws Exception {
        // CARDA starts at 150 and CARDB at 10. Paying 40 must leave CARDA at 150 - 40 = 110 while
        // CARDB stays 10, and the cancel must bring CARDA back to 150.
        jdbcTemplate.update("INSERT INTO v3_mzk_card (jygs, cardno, ye) VALUES (?,?,?),(?,?,?)", "J012", "CARDA", 150, "J012", "CARDB", 10);
        RespBase query = query("V05", "J012", "CARDA"); // leaves the terminal's settings
        CacheModel order = order("V05", "13");
        order.getOrder().setTerminalOperator("OP1");
        goods(order, 60);
        goods(order, 40);
        // The description is copied from the query answer, so this pay relies on the query having
        // run first on terminal V05.
        JSONObject body = new JSONObject().fluentPut("cardNo", "CARDA").fluentPut("amount", 40).fluentPut("balance", 150)
                .fluentPut("description", ((JSONObject) query.getData()).getString("description")).fluentPut("payCode", "0401")
                .fluentPut("orderNo", "1305").fluentPut("terminalSno", "13").fluentPut("shopCode", SHOP).fluentPut("terminalNo", "V05");
        V3MzkRemoteService service = proxy(V3MzkRemoteService.class, "/apiV3MzkRemoteService.do");
        RespBase paid = service.salePay(session, vo(order, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        assertEquals(110.0, ye("CARDA"));
        assertEquals(10.0, ye("CARDB"));
        // The cancel is built from the cache model the pay returned and the puid of its first
        // payment line, so it only works after a successful pay.
        CacheModel after = ((ResqVo) paid.getData()).getCacheModel();
        JSONObject cancel = new JSONObject().fluentPut("puid", after.getPayments().get(0).getPuid()).fluentPut("cardNo", "CARDA")
                .fluentPut("amount", 40).fluentPut("payCode", "0401").fluentPut("mzkTerminalNo", "V05").fluentPut("shopCode", SHOP)
                .fluentPut("terminalNo", "V05");
        RespBase cancelled = service.cancelPay(session, vo(after, cancel), cancel);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        assertEquals(150.0, ye("CARDA"));
        assertEquals(10.0, ye("CARDB"));
    }
}
