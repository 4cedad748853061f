package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.V3PointRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiV3PointRemoteService.do: points query through procedure v3_sendhyk (points, rule, goods that take points) */
class V3PointJobTest extends PayServerTestBase {

    @BeforeEach
    void card() {
        jdbcTemplate.update("INSERT INTO v3_point_card (jygs, cardno, status, points, rule_points, rule_money) VALUES (?,?,?,?,?,?)",
                "J012", "P0120001", "Y", 1234, 100, 1);
        jdbcTemplate.update("INSERT INTO v3_point_goods_excluded (jygs, goodscode) VALUES (?,?)", "J012", "G2");
    }

    @AfterEach
    void clean() {
        jdbcTemplate.update("DELETE FROM v3_point_card WHERE jygs = ?", "J012");
        jdbcTemplate.update("DELETE FROM v3_point_goods_excluded WHERE jygs = ?", "J012");
    }

    RespBase query(String terminal, String jygs, String cardNo) throws Exception {
        terminalSettings(terminal, new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "V3JYGS").fluentPut("paravalue", jygs))));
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
        assertEquals("100", points.getString("pointExchange"));
    }

    @Test
    void unknownCardOrMissingCompanyIsRefused() throws Exception {
        assertEquals(50025, query("Q02", "J012", "NOSUCH").getRetflag());
        assertEquals(30127, query("Q03", "", "P0120001").getRetflag());
        assertEquals(500001, query("Q04", "J012", "").getRetflag());
    }
}
