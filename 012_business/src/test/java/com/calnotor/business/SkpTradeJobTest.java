/*
 * Seeds two skp_trade rows for the shop before each test, deletes one through deleteSkpTrade and
 * checks that the other is left. The rows share shop and terminal and differ only by id and mode,
 * so the assertion shows that the delete goes by transId.
 */
package com.calnotor.business;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.service.SkpMzkRemoteService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiSkpMzkRemoteService.do deleteSkpTrade (called by the Order server after the write-off): reversal records in skp_trade */
class SkpTradeJobTest extends PayServerTestBase {

    @BeforeEach
    void trades() {
        // One statement inserts both rows through a multi-row VALUES list.
        jdbcTemplate.update("INSERT INTO skp_trade (transId, transMoney, mode, shopCode, terminalNo, erpCode) VALUES (?,?,?,?,?,?),(?,?,?,?,?,?)",
                90121, 10.5, "MZK", SHOP, "K01", "E1", 90122, 3, "COUPON", SHOP, "K01", "E1");
    }

    @AfterEach
    void clean() {
        // Removes every row for the shop, including any the test left behind.
        jdbcTemplate.update("DELETE FROM skp_trade WHERE shopCode = ?", SHOP);
    }

    @Test
    void deleteSkpTradeRemovesTheWrittenOffRecords() throws Exception {
        SkpMzkRemoteService service = proxy(SkpMzkRemoteService.class, "/apiSkpMzkRemoteService.do");
        // The ids are sent as strings, while the column is read back as Integer.
        RespBase resp = service.deleteSkpTrade(session, Arrays.asList("90121"));
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        assertEquals(Arrays.asList(90122), jdbcTemplate.queryForList("SELECT transId FROM skp_trade WHERE shopCode = ?", Integer.class, SHOP));
        // An empty list is refused with 500001.
        assertEquals(500001, service.deleteSkpTrade(session, Collections.emptyList()).getRetflag());
    }
}
