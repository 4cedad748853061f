/*
 * Checks, under the ZSCS localisation, that cancelling a card-sale order undoes the card's
 * activation. aliActive sells card AS1 on an order of type U, and a card query then shows it
 * holding 100. After cancelPay on that order, the same query is answered with 50070. The card stub
 * is started once for the class on a port picked before the Spring context starts.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.service.MzkRemoteService;
import com.calnotor.business.service.PayRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.TestPropertySource;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** ZSCS line: an ALi card sold on a card-sale order (aliActive) is put back unsold when the order is cancelled (/apiPayService.do cancelPay) */
@TestPropertySource(properties = "localize.type.pay=ZSCS")
class AliMzkZscsJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("globalinfo.aliurl", () -> "http://127.0.0.1:" + STUB + "/api");
    }

    @BeforeAll
    static void start() throws Exception {
        // The seed repeats the values that the test's goods line carries: track AS1, goods number
        // AG1, the price 100 and the text 1,kind,2,type.
        stub = startStub("alicard/AliCardStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "unsold,AS1,AG1,H13A100,100,1,kind,2,type,5");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    RespBase card() throws Exception {
        // The query body carries only shop, terminal and card number; no password or flow number
        // is sent.
        JSONObject body = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "Z1").fluentPut("cardNo", "AS1");
        return proxy(MzkRemoteService.class, "/apiMzkRemoteService.do").getCardInfoByMagTrack(session, body);
    }

    @Test
    void cancelOfTheCardSaleOrderUndoesTheActivation() throws Exception {
        terminalSettings("Z1", new JSONObject());
        CacheModel order = order("Z1", "72");
        order.getOrder().setOrderType("U");
        Goods line = new Goods();
        line.setTrack("AS1");
        line.setSalePrice(100);
        line.setGoodsNo("AG1");
        line.setMemo("1,kind,2,type");
        order.getGoodsList().add(line);
        // aliActive receives the order with an empty request body, and its data is the updated
        // model that the cancel is built on.
        RespBase<CacheModel> sold = proxy(MzkRemoteService.class, "/apiMzkRemoteService.do").aliActive(session, vo(order, new JSONObject()));
        assertEquals(0, sold.getRetflag(), sold.getRetmsg());
        assertEquals(100.0, ((Map<?, ?>) card().getData()).get("money"));
        CacheModel active = sold.getData();
        // Goods editing is turned off on the returned model before the model is sent with
        // cancelPay.
        active.getOrder().setAllowEditGoods(false);
        JSONObject cancel = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "Z1").fluentPut("terminalOperator", "OP1")
                .fluentPut("flowNo", order.getFlowNo());
        // The cancel goes to the pay service rather than the card service, with the flow number of
        // the original order.
        RespBase cancelled = proxy(PayRemoteService.class, "/apiPayService.do").cancelPay(session, vo(active, cancel), cancel);
        assertEquals(0, cancelled.getRetflag(), cancelled.getRetmsg());
        assertEquals(50070, card().getRetflag()); // 卡未激活
    }
}
