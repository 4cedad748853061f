/*
 * Calls two jobs with bodies that each lack one required field and checks the error codes they
 * return.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.service.DFRemoteService;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** harmless mistakes answered with the error the code gives, before any provider is reached */
class PayParamsRulesTest extends PayServerTestBase {

    @Test
    void allVpayNamesTheMissingCommonField() throws Exception {
        // The body has terminal, operator and flow number but no shopCode.
        JSONObject body = new JSONObject().fluentPut("terminalNo", "A01").fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FA01");
        RespBase resp = proxy(AllVpayRemoteService.class, "/allVpayServer.do").salePay(session, vo(order("A01", "1"), body), body);
        assertEquals(-1, resp.getRetflag());
        // the validator keeps its failure (missing shop code) for the caller
        assertEquals("10000", ((ServiceResponse) resp.getData()).getReturncode());
    }

    @Test
    void dfQueryNeedsTheConsumerNumber() throws Exception {
        // Only shop and terminal are given, with no consumer number, so the query is refused with
        // 500001.
        JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "D01");
        RespBase resp = proxy(DFRemoteService.class, "/apiDFRemoteService.do").queryOweInfo(session, vo(order("D01", "1"), body), body);
        assertEquals(500001, resp.getRetflag());
    }
}
