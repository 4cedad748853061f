/*
 * Checks card balance and payment against rows inserted straight into mzk_card before each test
 * and deleted, with their mzk_trade rows, after it. query stores a terminal's settings in Redis
 * and calls saleQuery with amount 0. The stored balances are in fen and the answers in yuan, so
 * 12345 becomes 123.45. The pay test uses terminalSettings instead and calls salePay on an order
 * of goods.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.service.MzkRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiMzkRemoteService.do: card balance through procedures java_sendmzk (magnetic) and java_senddzk (electronic) */
class MzkJobTest extends PayServerTestBase {

    /**
     * Two active cards (status Y): a 16-digit number holding 12345 and an E-prefixed number
     * holding 500. Both balances are in fen, as the yuan assertions below show.
     */
    @BeforeEach
    void cards() {
        // the card's password is its last six digits, as the till sends it
        jdbcTemplate.update("INSERT INTO mzk_card (cardno, passwd, name, status, balance) VALUES (?,?,?,?,?),(?,?,?,?,?)",
                "6012000000001234", "001234", "ZQ", "Y", 12345, "E0120001", "120001", "DZ", "Y", 500);
    }

    @AfterEach
    void clean() {
        // Trade rows for the same two numbers are removed along with the cards, so rows written by
        // a payment do not carry into later tests.
        jdbcTemplate.update("DELETE FROM mzk_card WHERE cardno IN (?,?)", "6012000000001234", "E0120001");
        jdbcTemplate.update("DELETE FROM mzk_trade WHERE cardno IN (?,?)", "6012000000001234", "E0120001");
    }

    RespBase query(String terminal, String cardNo) throws Exception {
        JSONObject mode = new JSONObject().fluentPut("syspara", new JSONArray())
                .fluentPut("syjmain", new JSONObject().fluentPut("erpCode", "ERP1"))
                .fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0401").fluentPut("name", "储值卡")
                        .fluentPut("paytype", "4").fluentPut("sswrfs", "1").fluentPut("zlhl", 1)));
        // The settings are written under the cache key for shop and terminal, with a 120-second
        // lifetime, and include an erpCode under syjmain.
        redisUtil.set(RedisKey.CACHEID + SHOP + terminal, mode.toJSONString(), 120);
        // Amount 0 because only the balance is asked for; mzkTerminalNo repeats the terminal code.
        JSONObject body = new JSONObject().fluentPut("cardNo", cardNo).fluentPut("amount", 0).fluentPut("payCode", "0401")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FM" + terminal).fluentPut("orderNo", "1").fluentPut("mzkTerminalNo", terminal);
        return proxy(MzkRemoteService.class, "/apiMzkRemoteService.do").saleQuery(session, vo(order(terminal, "5"), body), body);
    }

    @Test
    void saleQueryAnswersTheBalanceInYuan() throws Exception {
        RespBase resp = query("M01", "6012000000001234");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        // 12345 fen is read back as 123.45, and the electronic card's 500 as 5.0.
        assertEquals(123.45, ((ResqVo) resp.getData()).getJsonObject().getDoubleValue("money"));
        RespBase dzk = query("M02", "E0120001");
        assertEquals(5.0, ((ResqVo) dzk.getData()).getJsonObject().getDoubleValue("money"));
    }

    @Test
    void payRecordsTheAmountTheCardPaidToTheCent() throws Exception {
        terminalSettings("M05", new JSONObject().fluentPut("paymode", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "0401")
                .fluentPut("name", "储值卡").fluentPut("paytype", "4").fluentPut("sswrfs", "1").fluentPut("sswrjd", 0.01).fluentPut("zlhl", 1))));
        CacheModel order = order("M05", "5");
        goods(order, 50);
        // Pays 12.34 of an order of 50 with the card's number and password. The row must show
        // exactly 12.34, matching the pay mode's sswrjd of 0.01.
        JSONObject body = new JSONObject().fluentPut("cardNo", "6012000000001234").fluentPut("passwd", "001234").fluentPut("amount", 12.34)
                .fluentPut("payCode", "0401").fluentPut("shopCode", SHOP).fluentPut("terminalNo", "M05").fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", "FMM05").fluentPut("orderNo", "1").fluentPut("mzkTerminalNo", "M05");
        RespBase paid = proxy(MzkRemoteService.class, "/apiMzkRemoteService.do").salePay(session, vo(order, body), body);
        assertEquals(0, paid.getRetflag(), paid.getRetmsg());
        assertEquals(12.34, ((ResqVo) paid.getData()).getCacheModel().getPayments().get(0).getAmount());
    }

    @Test
    void unknownCardOrMissingCardNoIsRefused() throws Exception {
        // An unknown number is refused with 50058, and the procedure's own text follows the
        // service's prefix in the message.
        RespBase unknown = query("M03", "6012999999999999");
        assertEquals(50058, unknown.getRetflag());
        assertEquals("查询余额失败：14card not found: 6012999999999999", unknown.getRetmsg());
        // An empty card number is refused with the missing-parameter code 500001.
        assertEquals(500001, query("M04", "").getRetflag());
    }
}
