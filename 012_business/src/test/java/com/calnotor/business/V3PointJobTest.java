/*
 * Runs the points endpoint against the test database. Before each test a card with 1234 points and
 * a rule of 100 points to 1 is seeded, and goods G2 is listed as excluded; afterwards everything
 * under J012 is deleted. query() caches terminal settings through terminalSettings and sends a
 * two-line order. The pay test reads the card's points back after the pay and again after the
 * cancel.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.V3PointRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiV3PointRemoteService.do: points query (points, rule, goods that take points), pay and its cancel through procedure v3_sendhyk */
class V3PointJobTest extends PayServerTestBase {

    @BeforeEach
    void card() {
        jdbcTemplate.update("INSERT INTO v3_point_card (jygs, cardno, status, points, rule_points, rule_money) VALUES (?,?,?,?,?,?)",
                "J012", "P0120001", "Y", 1234, 100, 1);
        // This row excludes G2, and the query test relies on it when it expects only G1 to count
        // towards what points may pay.
        jdbcTemplate.update("INSERT INTO v3_point_goods_excluded (jygs, goodscode) VALUES (?,?)", "J012", "G2");
    }

    @AfterEach
    void clean() {
        jdbcTemplate.update("DELETE FROM v3_point_card WHERE jygs = ?", "J012");
        jdbcTemplate.update("DELETE FROM v3_point_goods_excluded WHERE jygs = ?", "J012");
        // Trade rows under J012 are deleted here too, the same table the card test clears.
        jdbcTemplate.update("DELETE FROM v3_mzk_trade WHERE jygs = ?", "J012");
    }

    /**
     * Builds the query order by hand with G1 at 50 and G2 at 30, each with quantity 1, because the
     * answer depends on which goods lines are present.
     */
    RespBase query(String terminal, String jygs, String cardNo) throws Exception {
        terminalSettings(terminal, new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "V3JYGS").fluentPut("paravalue", jygs)))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0402").fluentPut("name", "V3积分")
                        .fluentPut("paytype", "4").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order(terminal, "21");
        for (String[] g : new String[][] { { "G1", "50" }, { "G2", "30" } }) {
            Goods goods = new Goods();
            goods.setGoodsCode(g[0]);
            goods.setQty(1);
            goods.setSaleAmount(Double.parseDouble(g[1]));
            order.getGoodsList().add(goods);
        }
        JSONObject body = new JSONObject().fluentPut("cardNo", cardNo).fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(V3PointRemoteService.class, "/apiV3PointRemoteService.do").saleQuery(session, vo(order, body), body);
    }

    @Test
    void saleQueryAnswersThePointsAndWhatTheyMayPay() throws Exception {
        RespBase resp = query("Q01", "J012", "P0120001");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        JSONObject points = (JSONObject) resp.getData();
        assertEquals(1234.0, points.getDoubleValue("available"));
        // 1234 points at 100 = 1 are worth 12; only goods G1 (50) takes points
        assertEquals(12.0, points.getDoubleValue("maxAvailable"));
        // pointExchange comes back as the string 100, matching the seeded rule_points, and not as
        // a number.
        assertEquals("100", points.getString("pointExchange"));
    }

    @Test
    void unknownCardOrMissingCompanyIsRefused() throws Exception {
        // As in the card test, the refusals differ only in retflag: 50025, 30127 and 500001.
        assertEquals(50025, query("Q02", "J012", "NOSUCH").getRetflag());
        assertEquals(30127, query("Q03", "", "P0120001").getRetflag());
        assertEquals(500001, query("Q04", "J012", "").getRetflag());
    }

    double points() {
        return jdbcTemplate.queryForObject("SELECT points FROM v3_point_card WHERE jygs = ? AND cardno = ?", Double.class, "J012", "P0120001");
    }

    @Test
    void payTakesThePointsAndItsCancelGivesThemBack() throws Exception {
        // The query runs first so its description can be echoed in both the pay and the cancel
        // body. The pay itself uses a fresh order built with goods of 60 and 40.
        RespBase query = query("Q05", "J012", "P0120001");
        CacheModel order = order("Q05", "21");
        order.getOrder().setTerminalOperator("OP1");
        goods(order, 60);
        goods(order, 40);
        String description = ((JSONObject) query.getData()).getString("description");
        // amount 5 is checked below as 1234 - 5 × 100 = 734 points, and balance carries the 1234
        // seeded points.
        JSONObject body = new JSONObject().fluentPut("cardNo", "P0120001").fluentPut("amount", 5).fluentPut("balance", 1234)
                .fluentPut("description", description).fluentPut("payCode", "0402").fluentPut("orderNo", "2105")
                .fluentPut("terminalSno", "21").fluentPut("shopCode", SHOP).fluentPut("terminalNo", "Q05");
        V3PointRemoteService service = proxy(V3PointRemoteService.class, "/apiV3PointRemoteService.do");
        RespBase paid = service.salePay(session, vo(order, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        assertEquals(734.0, points()); // 5.00 at 100 points = 1
        CacheModel after = ((ResqVo) paid.getData()).getCacheModel();
        // The cancel carries the same amount and description as the pay, plus the puid of the
        // pay's first payment line, and the points must return to 1234.
        JSONObject cancel = new JSONObject().fluentPut("puid", after.getPayments().get(0).getPuid()).fluentPut("cardNo", "P0120001")
                .fluentPut("amount", 5).fluentPut("description", description).fluentPut("payCode", "0402").fluentPut("mzkTerminalNo", "Q05")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", "Q05");
        RespBase cancelled = service.cancelPay(session, vo(after, cancel), cancel);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        assertEquals(1234.0, points());
    }
}
