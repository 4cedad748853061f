package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.myshopr10.R10QueryPointInfo;
import com.calnotor.business.service.R10PayRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiR10PayRemoteService.do: R10 member points query on the myShop stand-in (stubs/myshop), token first */
class R10PayJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static final String URL = "http://127.0.0.1:" + STUB;
    static final String DATA = "user,pos,pos\nmember,R10C1,1200,5,10";
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.myShopGroupUrl", () -> URL + "/rest");
        registry.add("globalinfo.myShopBackRebateUrl", () -> URL + "/rest");
    }

    @BeforeAll
    static void start() throws Exception {
        stub = startStub("myshop/MyShopStub.java", STUB, URL + "/admin/data", DATA);
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    RespBase query(String terminal, String card) throws Exception {
        JSONObject body = new JSONObject().fluentPut("cardno", card).fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(R10PayRemoteService.class, "/apiR10PayRemoteService.do").pointQuery(session, vo(order(terminal, "81"), body), body);
    }

    @Test
    void pointQueryAnswersTheMembersPointsAndGainRate() throws Exception {
        RespBase resp = query("RT1", "R10C1");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        R10QueryPointInfo info = (R10QueryPointInfo) resp.getData();
        assertEquals(1200.0, info.getTotalpoint());
        assertEquals(0.5, info.getRate());
    }

    @Test
    void unknownCardOrRefusedTokenIsAnswered() throws Exception {
        assertEquals(60001, query("RT2", "NOCARD").getRetflag());
        post(URL + "/admin/data", "user,pos,other");
        try {
            RespBase resp = query("RT3", "R10C1");
            assertEquals(50123, resp.getRetflag());
            assertEquals("未获取到token", resp.getRetmsg());
        } finally {
            post(URL + "/admin/data", DATA);
        }
    }
}
