package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.service.V3MzkRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiV3MzkRemoteService.do: card query through procedure v3_sendmzk on table v3_mzk_card */
class V3MzkJobTest extends PayServerTestBase {

    @BeforeEach
    void card() {
        jdbcTemplate.update("INSERT INTO v3_mzk_card (jygs, cardno, cardname, status, ye, money, func) VALUES (?,?,?,?,?,?,?)",
                "J012", "8801200001", "GOLD", "Y", 88.5, 100, "A12B");
    }

    @AfterEach
    void clean() {
        jdbcTemplate.update("DELETE FROM v3_mzk_card WHERE jygs = ?", "J012");
    }

    RespBase query(String terminal, String jygs, String cardNo) throws Exception {
        JSONObject mode = new JSONObject().fluentPut("syspara",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "V3JYGS").fluentPut("paravalue", jygs)));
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
    void unknownCardOrMissingCompanyIsRefused() throws Exception {
        RespBase unknown = query("V02", "J012", "NOSUCH");
        assertEquals(50025, unknown.getRetflag());
        assertEquals(30127, query("V03", "", "8801200001").getRetflag());
        assertEquals(500001, query("V04", "J012", "").getRetflag());
    }
}
