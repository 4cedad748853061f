package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.util.GetValueForEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;

/**
 * Error paths of the order jobs: an order that does not exist, missing required fields, a return of
 * more than was sold, an HD order the order centre does not know.
 */
class OrderRulesTest extends OrderServerTestBase {

    @Test
    void unknownOrderIsNotFound() throws Exception {
        // The shop, terminal and receipt number set here are the same ones the print-log request
        // below names as pShopCode, pTerminalNo and pTerminalSno, so both calls concern one
        // receipt and each is expected to fail with its own code.
        GetOrderIn in = new GetOrderIn();
        in.setShopCode("9901");
        in.setTerminalNo("OT1");
        in.setTerminalSno("0000999");
        in.setSearchType(2);
        assertThat(orders().getOrder(session, in).getRetflag()).isEqualTo(60035);
        assertThat(orders().recordPrintLog(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\","
                + "\"terminalOperator\":\"U1\",\"pShopCode\":\"9901\",\"pTerminalNo\":\"OT1\",\"pTerminalSno\":\"0000999\"}")).getRetflag())
                .isEqualTo(60074);
    }

    @Test
    void missingRequiredFieldsAreNamed() throws Exception {
        // shopCode is present but empty and entId is 0. The message check only asks that the
        // field's name appear, not for any exact wording.
        RespBase resp = orders().getOrders(session, JSON.parseObject("{\"shopCode\":\"\",\"entId\":0,\"pageNo\":1,\"pageSize\":10}"));
        assertThat(resp.getRetflag()).isEqualTo(60001);
        assertThat(resp.getRetmsg()).contains("shopCode");
        // The HD request carries a billDate but no oid, and it is expected to give 50025, a code
        // different from the 60001 the orders service uses for a missing field.
        assertThat(hd().updateHdBillDate(session, JSON.parseObject("{\"billDate\":\"2026-02-01\"}")).getRetflag()).isEqualTo(50025);
    }

    @Test
    void hdOrderUnknownToOrderCentreIsRefused() throws Exception {
        // The oid is expected to be absent from the order centre, and the refusal message must
        // repeat it.
        RespBase resp = hd().updateHdBillDate(session, JSON.parseObject("{\"oid\":\"7999\",\"billDate\":\"2026-02-01\"}"));
        assertThat(resp.getRetflag()).isEqualTo(60028);
        assertThat(resp.getRetmsg()).contains("order not found: 7999");
    }

    @Test
    void returnOfMoreThanWasSoldIsRefused() throws Exception {
        // A return-type order (orderType "4") whose cached return list holds one sold line of qty
        // 2 with 2 copies still returnable. The request's goods line refers to it through guid
        // G-1.
        Order order = new Order();
        order.setShopCode("9901");
        order.setTerminalNo("OT1");
        order.setOrderType("4");
        Goods sold = new Goods();
        sold.setGuid("G-1");
        sold.setBarNo("6901");
        sold.setQty(2);
        sold.setAllowReturnCopies(2d);
        List<Goods> soldGoods = new ArrayList<>();
        soldGoods.add(sold);
        CacheModel cache = new CacheModel();
        cache.setOrder(order);
        cache.setReturnGoodsList(soldGoods);
        cache.setCurGrant(new OperUser());
        // QTY is replaced before each parse, so this one template yields both return requests
        // below.
        String request = "{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"flowNo\":\"F1\",\"orderType\":\"4\","
                + "\"goodsList\":[{\"guid\":\"G-1\",\"qty\":QTY}]}";
        // the goods lookup of the Goods server (art code of each returned line) answers its master data as a JSONObject
        try (AutoCloseable goods = otherServer("goodsRemoteService", GoodsRemoteService.class, (p, m, a) -> new RespBase(Code.SUCCESS,
                JSON.parseObject("{\"goods\":[{\"goodsCode\":\"11\",\"barNo\":\"6901\",\"artCode\":\"A11\"}],\"total_result\":1}")))) {
            // Asking 3 against 2 allowed copies is expected to give 60065.
            RespBase resp = orders().confirmSalesReturn(session, ResqVo.buildReqVo(cache, JSON.parseObject(request.replace("QTY", "3"))));
            assertThat(resp.getRetflag()).isEqualTo(60065);
            // With no copies left on the cached line, even 1 is expected to give 60064, a
            // different code from the over-quantity case above.
            sold.setAllowReturnCopies(0d);
            resp = orders().confirmSalesReturn(session, ResqVo.buildReqVo(cache, JSON.parseObject(request.replace("QTY", "1"))));
            assertThat(resp.getRetflag()).isEqualTo(60064);
        }
    }

    @Test
    void returnTicketBeyondWhatIsLeftToReturnIsRefused() throws Exception {
        // FLOW and QTY are replaced on each call, so each tempSave gets its own flow number while
        // both carts name the same originFlowNo and the same returnable line G-R.
        String cart = "{\"flowNo\":\"FLOW\",\"order\":{\"shopCode\":\"9901\",\"terminalNo\":\"OT9\",\"flowNo\":\"FLOW\",\"orderType\":\"4\","
                + "\"originFlowNo\":\"F-ORIG-1\"},\"goodsList\":[{\"guid\":\"G-R\",\"qty\":QTY}],"
                + "\"returnGoodsList\":[{\"guid\":\"G-R\",\"flowId\":1,\"qty\":2,\"allowReturnCopies\":2}]}";
        // 2 of the line's 2 are on an unpaid return ticket already, so a second ticket of 1 is refused
        assertThat(orders().tempSave(session, JSON.parseObject(cart.replace("FLOW", "F-RET-1").replace("QTY", "2"), CacheModel.class)).getRetflag())
                .isZero();
        // This second ticket, for the same origin sale while the first one is held, is expected to
        // fail with 60028.
        RespBase resp = orders().tempSave(session, JSON.parseObject(cart.replace("FLOW", "F-RET-2").replace("QTY", "1"), CacheModel.class));
        assertThat(resp.getRetflag()).isEqualTo(60028);
    }

    @Test
    void payNumberAlreadyOnAnOrderIsRefused() throws Exception {
        // Seeds a pay row with payNo PN-99 on order OID. The finally block deletes it by the same
        // oid even when an assertion fails.
        jdbc.update("INSERT INTO orderspay (opId, entId, oid, rowNo, payCode, payNo, amount) VALUES (?, 0, ?, 1, '05', 'PN-99', 20)", OID, OID);
        try {
            // A payNo already on a pay row is expected to give -1, and an unused one is expected
            // to give 0.
            assertThat(orders().checkPayCode(session, JSON.parseObject("{\"payNo\":\"PN-99\",\"flowNo\":\"F1\"}")).getRetflag()).isEqualTo(-1);
            assertThat(orders().checkPayCode(session, JSON.parseObject("{\"payNo\":\"PN-98\",\"flowNo\":\"F1\"}")).getRetflag()).isZero();
        } finally {
            jdbc.update("DELETE FROM orderspay WHERE oid = ?", OID);
        }
    }

    /** a setting's ${...} placeholder takes the environment's value and keeps the text around it; a "$" alone is kept */
    @Test
    void settingPlaceholderKeepsTheTextAroundIt() {
        Properties settings = new Properties();
        settings.put("globalinfo.redisip", "${POS_REDIS}:6379");
        settings.put("globalinfo.mlpassword", "pa$s");
        // getEnv rewrites the Properties in place, so the assertion reads the same object
        // afterwards.
        GetValueForEnv.getEnv(settings, new MockEnvironment().withProperty("POS_REDIS", "10.0.0.5"));
        assertThat(settings).containsEntry("globalinfo.redisip", "10.0.0.5:6379").containsEntry("globalinfo.mlpassword", "pa$s");
    }

    @Test
    void numberOfASentSaleCannotChange() throws Exception {
        Order order = new Order();
        order.setSendSuccess(true);
        CacheModel cache = new CacheModel();
        cache.setOrder(order);
        String request = "{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"flowNo\":\"F1\",\"terminalSno\":\"SNO\"}";
        // An empty terminalSno is expected to give 60001, the same code that the other
        // missing-field checks in this class return.
        assertThat(orders().changeOrderSno(session, ResqVo.buildReqVo(cache, JSON.parseObject(request.replace("SNO", "")))).getRetflag())
                .isEqualTo(60001);
        // A filled number on an order whose sendSuccess is true is expected to give 60009.
        assertThat(orders().changeOrderSno(session, ResqVo.buildReqVo(cache, JSON.parseObject(request.replace("SNO", "0000002")))).getRetflag())
                .isEqualTo(60009);
    }
}
