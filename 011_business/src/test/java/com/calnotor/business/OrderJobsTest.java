/*
 * Runs order-service calls one at a time and checks each call's retflag, its returned data and the
 * rows it writes. A test first prepares its input: it edits the inherited OID rows through jdbc,
 * puts settings into redis, or posts orders to the HTTP server on stubPort. It then calls a remote
 * proxy (orders() or hd()), or the injected OrderPosCommonService directly. A test that needs
 * another server opens it with otherServer in try-with-resources, so that server is closed before
 * the assertions run. The one test that changes the static GlobalInfo flag restores it in a
 * finally block.
 */
package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.util.SpringContext;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * One call per purpose of /apiOrderRemoteService.do and /apiSkpHdRemoteService.do, through Hessian,
 * on rows the test makes (and, for the HD orders, on orders given to the order-centre stand-in).
 */
class OrderJobsTest extends OrderServerTestBase {

    /**
     * A one-element JSON array posted to /admin/orders. Its factPay of 10 differs from its
     * oughtPay of 50, so a test can tell which field an answer maps from: the HD order list
     * reports existPay 10, which is factPay. Its terminalNo OT2, terminalSno 0000042 and sheetNo
     * YS7001 are the keys the pick-up and origin tests match against.
     */
    static final String HD_ORDER = "[{\"oid\":\"7001\",\"busiTakeMarketCode\":\"9901\",\"busiTakeMarket\":\"Shop 9901\",\"terminalNo\":\"OT2\","
            + "\"terminalSno\":\"0000042\",\"sheetNo\":\"YS7001\",\"oughtPay\":50,\"factPay\":10,\"overageValue\":0,\"totalDiscountValue\":0,"
            + "\"qty\":1,\"billDate\":\"2026-01-15\"}]";

    /**
     * Sends the body to the HTTP server on stubPort. The bill-date test calls send with a null
     * body on the same path to read back the orders that server holds.
     */
    static String post(String path, String body) throws Exception {
        return send(stubPort, path, body);
    }

    @Test
    void getOrderGivesSavedSaleToTill() throws Exception {
        // receiptOfOT1 identifies the sale the prepared rows hold. A retflag of zero is the
        // success answer in every test here, and json() parses the returned data so its fields can
        // be read.
        RespBase resp = orders().getOrder(session, receiptOfOT1());
        assertThat(resp.getRetflag()).isZero();
        JSONObject order = json(resp.getData()).getJSONObject("order");
        assertThat(order.getString("idSheetNo")).isEqualTo("OR99010001");
        assertThat(order.getDoubleValue("existPay")).isEqualTo(20.0);
        assertThat(order.getJSONArray("goodsList").getJSONObject(0).getDoubleValue("allowReturnCopies")).isEqualTo(2.0);
        // a sale without a member is saved without a saleordersmember row
        jdbc.update("DELETE FROM saleordersmember WHERE oid = ?", OID);
        // The second call must find the same sheet after the member row is deleted, so reading the
        // order does not depend on a saleordersmember row.
        RespBase noMember = orders().getOrder(session, receiptOfOT1());
        assertThat(noMember.getRetflag()).isZero();
        assertThat(json(noMember.getData()).getJSONObject("order").getString("idSheetNo")).isEqualTo("OR99010001");
    }

    @Test
    void getOrdersListsTheDaysOrdersOfTheTerminal() throws Exception {
        // The billDate carries a time of day, and the answer counts the terminal's orders for the
        // day it falls in. total_results of 1 means exactly the one prepared sale for terminal
        // OT1.
        RespBase resp = orders().getOrders(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"entId\":0,"
                + "\"pageNo\":1,\"pageSize\":10,\"billDate\":\"2026-01-15 09:00:00\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject data = json(resp.getData());
        assertThat(data.getIntValue("total_results")).isEqualTo(1);
        assertThat(data.getJSONArray("saleOrders").getJSONObject(0).getString("orderNo")).isEqualTo("OR99010001");
    }

    @Test
    void reprintIsLoggedAgainstTheOrder() throws Exception {
        // pShopCode, pTerminalNo and pTerminalSno name the printed sale by shop, terminal and
        // serial. The logged row is looked up by OID, and its sheetNo must be that sale's order
        // number.
        RespBase resp = orders().recordPrintLog(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\","
                + "\"terminalOperator\":\"U1\",\"pShopCode\":\"9901\",\"pTerminalNo\":\"OT1\",\"pTerminalSno\":\"0000001\"}"));
        assertThat(resp.getRetflag()).isZero();
        assertThat(jdbc.queryForObject("SELECT sheetNo FROM ordersprintloginfo WHERE oid = ?", String.class, OID)).isEqualTo("OR99010001");
        // The count is asked for by sheet number rather than by OID, and the answer's printCnt is
        // expected to be 2 once this reprint is logged.
        RespBase count = orders().getPrintCount(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\","
                + "\"terminalOperator\":\"U1\",\"sheetNo\":\"OR99010001\"}"));
        assertThat(json(count.getData()).getIntValue("printCnt")).isEqualTo(2);
    }

    @Test
    void hdOrderListComesFromOrderCentre() throws Exception {
        // getHdOrderList reads its orders from the server on stubPort, so HD_ORDER must be posted
        // there before the call.
        post("/admin/orders", HD_ORDER);
        RespBase resp = hd().getHdOrderList(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\","
                + "\"page_no\":1,\"page_size\":10,\"startDate\":\"2026-01-01\",\"endDate\":\"2026-01-31\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject first = json(resp.getData()).getJSONArray("orders").getJSONObject(0);
        assertThat(first.getString("terminalSno")).isEqualTo("0000042");
        assertThat(first.getDoubleValue("existPay")).isEqualTo(10.0);
    }

    @Test
    void hdBillDateIsChangedInOrderCentre() throws Exception {
        post("/admin/orders", HD_ORDER);
        // The new bill date is sent for oid 7001 in market 9901. The orders read back from the
        // server on stubPort must then carry that date, which shows the change was forwarded
        // rather than kept locally.
        RespBase resp = hd().updateHdBillDate(session, JSON.parseObject("{\"oid\":\"7001\",\"billDate\":\"2026-02-01\",\"mkt\":\"9901\"}"));
        assertThat(resp.getRetflag()).isZero();
        String held = send(stubPort, "/admin/orders", null);
        assertThat(held).contains("\"billDate\":\"2026-02-01\"");
    }

    @Test
    void returnQueryLoadsTheReturnableGoodsOfTheSale() throws Exception {
        // saleReturnQuery takes a ResqVo built from the cart and the RETURN_QUERY JSON. Its data
        // is a CacheModel, so it is cast rather than parsed with json().
        RespBase resp = orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY)));
        assertThat(resp.getRetflag()).isZero();
        CacheModel cache = (CacheModel) resp.getData();
        assertThat(cache.getReturnGoodsList().get(0).getAllowReturnCopies()).isEqualTo(2.0);
        // The cart's origin terminal serial is copied from the sale it returns, which is serial
        // 0000001 of the prepared row.
        assertThat(cache.getOrder().getOriginTerminalSno()).isEqualTo("0000001");
        // a sale without a member is saved without a saleordersmember row
        jdbc.update("DELETE FROM saleordersmember WHERE oid = ?", OID);
        RespBase noMember = orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY)));
        assertThat(noMember.getRetflag()).isZero();
        assertThat(((CacheModel) noMember.getData()).getReturnGoodsList().get(0).getAllowReturnCopies()).isEqualTo(2.0);
    }

    /** the QHRQ setting (yyyyMMdd) refuses the return of a sale made before it and allows a later one */
    @Test
    void returnQueryHoldsTheSaleDateAgainstTheQhrqCutoff() throws Exception {
        // Replacing the closing bracket appends a QHRQ entry to the MODE parameter array.
        // String.replace swaps every "]", so this only works while MODE holds a single one. The
        // key is CACHEID plus shop 9901 and terminal OT1, stored with an expiry argument of 600. A
        // cutoff before the sale's day lets the query pass, while the second cutoff, after it,
        // makes the query answer 60030.
        redisUtil.set(RedisKey.CACHEID + "9901OT1", MODE.replace("]", ",{\"code\":\"QHRQ\",\"paravalue\":\"20260101\"}]"), 600);
        assertThat(orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY))).getRetflag()).isZero();
        redisUtil.set(RedisKey.CACHEID + "9901OT1", MODE.replace("]", ",{\"code\":\"QHRQ\",\"paravalue\":\"20260201\"}]"), 600);
        assertThat(orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY))).getRetflag()).isEqualTo(60030);
    }

    /** the Initialize server's empower answer: operator U1 (may refund) or U2 (may not) with his role; an empty object for another card */
    static Object empower(OperUserIn in) {
        // Cards U1 and U2 get an operuser whose gh is "G-" plus the card, and role 7. Only U1 gets
        // privth "Y", and the return test expects that gh, "G-U1", as the cart's
        // refundAuthzCardNo. Any other card gets an empty JSONObject.
        String card = in.getCardno();
        return card.matches("U[12]") ? JSON.parseObject("{\"operuser\":{\"gh\":\"G-" + card + "\",\"cardno\":\"" + card + "\",\"posrole\":\"7\"},"
                + "\"posrole\":{\"roleid\":7,\"privth\":\"" + (card.equals("U1") ? "Y" : "N") + "\",\"privthje\":100}}") : new JSONObject();
    }

    @Test
    void returnQueryChecksTheOperatorsRefundRightFirst() throws Exception {
        CacheModel cart = returnCart();
        // With no authorising card number left on the cart, the query has to ask the
        // initialization server about the operator named in the request.
        cart.getOrder().setRefundAuthzCardNo(null);
        RespBase resp;
        RespBase clerk;
        RespBase unknown;
        // The handler receives the call's arguments and reads the OperUserIn from a[1]. That
        // server is only open inside this try block, so all three queries run there and are
        // asserted afterwards.
        try (AutoCloseable init = otherServer("initRemoteService", InitializationRemoteService.class, (p, m, a) -> empower((OperUserIn) a[1]))) {
            resp = orders().saleReturnQuery(session, ResqVo.buildReqVo(cart, JSON.parseObject(RETURN_QUERY)));
            // The replace swaps every "U1" in RETURN_QUERY, so the same query runs for operator
            // U2, who has no refund right, and then for U9, whom the handler does not know.
            clerk = orders().saleReturnQuery(session, ResqVo.buildReqVo(cart, JSON.parseObject(RETURN_QUERY.replace("U1", "U2"))));
            unknown = orders().saleReturnQuery(session, ResqVo.buildReqVo(cart, JSON.parseObject(RETURN_QUERY.replace("U1", "U9"))));
        }
        assertThat(resp.getRetflag()).isZero();
        CacheModel cache = (CacheModel) resp.getData();
        assertThat(cache.getOrder().getRefundAuthzCardNo()).isEqualTo("G-U1");
        assertThat(cache.getReturnGoodsList().get(0).getAllowReturnCopies()).isEqualTo(2.0);
        // The operator without the refund right and the unknown operator both get 60048, while
        // U1's query succeeds.
        assertThat(clerk.getRetflag()).isEqualTo(60048);
        assertThat(unknown.getRetflag()).isEqualTo(60048);
    }

    /**
     * Injected from the Spring context, so checkOriginGoodQty runs in this process rather than
     * through the Hessian proxy that orders() returns.
     */
    @Autowired
    OrderPosCommonService orderPosCommonService;

    /** the upload's check of a return of all of line 1 (2 x goods 11) of a sale whose line 2 (goods 12) stays: a partial return */
    @Test
    void returnOfOneOfTwoLinesIsAPartialReturn() {
        // Every detail row of the prepared sale becomes goods 11. A second line, row 2 with goods
        // 12, qty 1 and one returnable copy, is added under odId OID+1, so the sale now has a line
        // that this return leaves untouched.
        jdbc.update("UPDATE saleorderdetail SET itemCode = '11' WHERE oid = ?", OID);
        jdbc.update("INSERT INTO saleorderdetail (odId, entId, oid, rowNo, itemCode, qty, allowReturnCopies) VALUES (?, 0, ?, 2, '12', 1, 1)", OID + 1, OID);
        SaleOrderDetailModel back = new SaleOrderDetailModel();
        back.setItemCode("11");
        back.setOldRowNo(1);
        back.setQty(2d);
        // Returning 2 of old row 1 under sheet OR99010001 takes all of that line. Row 2 still has
        // its copy, so isAllReturn must be false.
        RespBase resp = orderPosCommonService.checkOriginGoodQty(session, List.of(back), "OR99010001");
        assertThat(resp.getRetflag()).isZero();
        assertThat(json(resp.getData()).getBoolean("isAllReturn")).isFalse();
    }

    /** the upload's check of a return of goods 12 on line 1, which the sale's line 1 (goods 11) does not hold: refused */
    @Test
    void returnOfALineTheSaleDoesNotHoldIsRefused() {
        // Row 1 now holds goods 11. The return below names goods 12 on old row 1, so item code and
        // row do not agree, and the check answers 60096.
        jdbc.update("UPDATE saleorderdetail SET itemCode = '11' WHERE oid = ?", OID);
        SaleOrderDetailModel back = new SaleOrderDetailModel();
        back.setItemCode("12");
        back.setOldRowNo(1);
        back.setQty(1d);
        assertThat(orderPosCommonService.checkOriginGoodQty(session, List.of(back), "OR99010001").getRetflag()).isEqualTo(60096);
    }

    /**
     * Request JSON naming shop, terminal, operator and flow. Its flowNo F2 matches the one in
     * saleCart.
     */
    static final String TILL = "{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"flowNo\":\"F2\"}";

    /** a till's cart: 3 x 10.00 of goods 12, paid 30.00 cash */
    static CacheModel saleCart() {
        // Each call parses a new model, so a test can change its copy without affecting the
        // others. The cart balances: 3 x 10.00 gives a saleValue of 30, equal to oughtPay,
        // existPay and the single cash payment of 30. The balance check changes these figures to
        // break that.
        return JSON.parseObject("{\"flowNo\":\"F2\",\"popMode\":0,\"payConfirmStatus\":0,\"order\":{\"shopCode\":\"9901\","
                + "\"terminalNo\":\"OT1\",\"terminalSno\":\"0000002\",\"terminalOperator\":\"U1\",\"flowNo\":\"F2\",\"orderType\":\"1\","
                + "\"erpCode\":\"002\",\"sysPara\":{},\"saleValue\":30,\"oughtPay\":30,\"existPay\":30,\"qty\":3},"
                + "\"goodsList\":[{\"guid\":\"G-2\",\"flowId\":1,\"barNo\":\"6902\",\"goodsCode\":\"12\",\"goodsName\":\"Tea\","
                + "\"qty\":3,\"listPrice\":10,\"salePrice\":10,\"saleValue\":30}],"
                + "\"payments\":[{\"puid\":\"P-2\",\"payCode\":\"01\",\"payName\":\"Cash\",\"payType\":\"0\",\"flag\":\"1\",\"rate\":1,"
                + "\"amount\":30,\"money\":30}]}", CacheModel.class);
    }

    @Test
    void paidSaleIsSavedWithItsLinesAndPays() throws Exception {
        RespBase resp;
        // the Pay server's saleSubmit (AllVpaySaleBSImpl) does nothing for a sale
        try (AutoCloseable pay = otherServer("allVpayRemoteService", AllVpayRemoteService.class, (p, m, a) -> null)) {
            resp = orders().payConfirm(session, ResqVo.buildReqVo(saleCart(), JSON.parseObject(TILL)));
        }
        assertThat(resp.getRetflag()).isZero();
        // payConfirm assigns the sheet number and returns it inside the ResqVo's cache model. The
        // query below finds the new head by that number, terminal serial 0000002, type 1 and
        // oughtPay 30.
        String sheetNo = ((ResqVo) resp.getData()).getCacheModel().getOrder().getIdSheetNo();
        Long oid = jdbc.queryForObject("SELECT oid FROM saleorders WHERE orderNo = ? AND terminalSno = '0000002' AND sheetTypeCode = '1'"
                + " AND oughtPay = 30", Long.class, sheetNo);
        // A sale's line keeps all of its quantity returnable, 3 of 3. The columns come back as
        // BigDecimal at scale 4, so containsEntry needs "3.0000" and "30.0000" exactly, while
        // isEqualByComparingTo below ignores scale.
        assertThat(jdbc.queryForMap("SELECT itemCode, qty, allowReturnCopies, saleValue FROM saleorderdetail WHERE oid = ?", oid))
                .containsEntry("itemCode", "12").containsEntry("allowReturnCopies", new BigDecimal("3.0000"))
                .containsEntry("saleValue", new BigDecimal("30.0000"));
        assertThat(jdbc.queryForObject("SELECT money FROM saleorderpay WHERE oid = ? AND payCode = '01'", BigDecimal.class, oid))
                .isEqualByComparingTo("30");
        // the day's order list (from 05:00 of the accounting day, which runs to 05:00 the next morning) holds the sale
        RespBase list = orders().getOrders(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"entId\":0,\"pageNo\":1,"
                + "\"pageSize\":10,\"billDate\":\"" + LocalDateTime.now().minusHours(5).toLocalDate() + " 05:00:00\"}"));
        assertThat(list.getRetflag()).isZero();
        assertThat(json(list.getData()).getJSONArray("saleOrders").getJSONObject(0).getString("orderNo")).isEqualTo(sheetNo);
        // a paid return (type 4) is saved with no returnable copies left on its lines
        CacheModel back = saleCart();
        // The same cart is resent as type 4 with a new serial, 0000003, so its rows cannot be
        // confused with the sale's.
        back.getOrder().setOrderType("4");
        back.getOrder().setTerminalSno("0000003");
        RespBase returned;
        try (AutoCloseable pay = otherServer("allVpayRemoteService", AllVpayRemoteService.class, (p, m, a) -> null)) {
            returned = orders().payConfirm(session, ResqVo.buildReqVo(back, JSON.parseObject(TILL)));
        }
        assertThat(returned.getRetflag()).isZero();
        // queryForObject needs exactly one row here, and the return line's allowReturnCopies must
        // be zero.
        assertThat(jdbc.queryForObject("SELECT d.allowReturnCopies FROM saleorderdetail d JOIN saleorders o ON o.oid = d.oid"
                + " WHERE o.saleMarketCode = '9901' AND o.terminalSno = '0000003' AND o.sheetTypeCode = '4'", BigDecimal.class)).isZero();
    }

    @Test
    void saleWithAPayDateItCannotReadIsNotSaved() throws Exception {
        CacheModel cart = saleCart();
        // The pay date is given as day/month/year with slashes. payConfirm answers 60007, and no
        // head is written for serial 0000002.
        cart.getOrder().setPayDate("16/01/2026 10:00");
        RespBase resp;
        try (AutoCloseable pay = otherServer("allVpayRemoteService", AllVpayRemoteService.class, (p, m, a) -> null)) {
            resp = orders().payConfirm(session, ResqVo.buildReqVo(cart, JSON.parseObject(TILL)));
        }
        assertThat(resp.getRetflag()).isEqualTo(60007);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM saleorders WHERE saleMarketCode = '9901' AND terminalSno = '0000002'",
                Integer.class)).isZero();
    }

    @Test
    void orderStateCheckFindsTheTicketThisFlowSaved() throws Exception {
        // The saved sale gets posId F1, the flow the cart will carry. With the cart's serial at
        // 0000001, flow and serial match the saved row and the check answers 60132. With serial
        // 0000002 there is no match and it answers zero.
        jdbc.update("UPDATE saleorders SET posId = 'F1' WHERE oid = ?", OID);
        CacheModel cart = returnCart();
        cart.getOrder().setFlowNo("F1");
        cart.getOrder().setTerminalSno("0000001");
        assertThat(orders().checkOrderState(cart).getRetflag()).isEqualTo(60132);
        cart.getOrder().setTerminalSno("0000002");
        assertThat(orders().checkOrderState(cart).getRetflag()).isZero();
    }

    @Test
    void terminalReportSumsTheDaysSalesReturnsAndPays() throws Exception {
        // Adds a return (type 4) of 5.00 on the same day, terminal and operator, with one cash
        // payment of 5 under oid OID+1.
        jdbc.update("INSERT INTO saleorders (oid, entId, orderNo, sheetTypeCode, terminalNo, terminalSno, terminalOperator, saleMarketCode,"
                + " busCompany, oughtPay, factPay, overageValue, billDate) VALUES (?, 0, 'RE99010002', '4', 'OT1', '0000003', 'U1', '9901',"
                + " '002', 5, 5, 0, '2026-01-15 18:00:00')", OID + 1);
        jdbc.update("INSERT INTO saleorderpay (opId, entId, oid, rowNo, flag, payType, payCode, payName, amount, money)"
                + " VALUES (?, 0, ?, 1, 1, '1', '01', 'Cash', 5, 5)", OID + 1, OID + 1);
        // The report counts the prepared sale of 20 and this return, whose amount is reported
        // negative. Cash code 01 then shows 2 payments totalling 20 + (-5) = 15.
        RespBase resp = orders().searchTerminalReport(session, JSON.parseObject("{\"createDate\":\"2026-01-15\",\"busiTakeMarketCode\":\"9901\","
                + "\"erpCode\":\"002\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"searchType\":3}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject report = json(resp.getData());
        assertThat(report.getIntValue("totalSaleCnt")).isEqualTo(1);
        assertThat(report.getBigDecimal("totalSaleAmt")).isEqualByComparingTo("20");
        assertThat(report.getIntValue("totalReturnCnt")).isEqualTo(1);
        assertThat(report.getBigDecimal("totalReturnAmt")).isEqualByComparingTo("-5");
        JSONObject cash = report.getJSONArray("payReport").getJSONObject(0);
        assertThat(cash.getString("payCode")).isEqualTo("01");
        assertThat(cash.getIntValue("totalCnt")).isEqualTo(2);
        assertThat(cash.getBigDecimal("totalAmt")).isEqualByComparingTo("15");
    }

    /** an order as a till uploads it (SaleOrders: head, ext, member, lines, pays) */
    static JSONObject tillOrder(long oid, String orderNo, String sno) {
        // The placeholders are replaced in this order: OID, then SNO, then NO. SNO must go before
        // NO, or replacing NO would first turn "SNO" into "S" plus the order number. The
        // replacements are case-sensitive, so keys such as orderNo are not touched. Every row id
        // takes the same value because each table gets one row.
        return JSON.parseObject(("{\"saleOrders\":{\"oid\":OID,\"entId\":0,\"orderNo\":\"NO\",\"sheetTypeCode\":\"1\",\"terminalNo\":\"OT1\","
                + "\"terminalSno\":\"SNO\",\"terminalOperator\":\"U1\",\"saleMarketCode\":\"9901\",\"busCompany\":\"002\",\"oughtPay\":12,"
                + "\"factPay\":12,\"saleDate\":\"2026-01-16 10:00:00\",\"createDate\":\"2026-01-16 10:00:00\",\"billDate\":\"2026-01-16\"},"
                + "\"saleOrdersExt\":{\"oeid\":OID,\"oid\":OID,\"entId\":0},\"saleOrdersMember\":{\"osId\":OID,\"oid\":OID,\"entId\":0},"
                + "\"saleOrderDetail\":[{\"odId\":OID,\"oid\":OID,\"entId\":0,\"rowNo\":1,\"barCode\":\"6903\",\"itemCode\":\"13\","
                + "\"qty\":1,\"salePrice\":12,\"saleValue\":12,\"allowReturnCopies\":1}],"
                + "\"saleOrderPay\":[{\"opId\":OID,\"oid\":OID,\"entId\":0,\"rowNo\":1,\"flag\":1,\"payType\":\"0\",\"payCode\":\"01\","
                + "\"payName\":\"Cash\",\"amount\":12,\"money\":12}]}").replace("OID", String.valueOf(oid)).replace("SNO", sno)
                .replace("NO", orderNo));
    }

    @Test
    void cloudUploadAndSyncStoreTheTillsOrders() throws Exception {
        // The single-order upload echoes the order number as sheetNo. The sync call below takes a
        // shop code and an array of orders, and lists the accepted order numbers under success.
        RespBase up = orders().saveOrderInfoForCloud(session, tillOrder(OID + 2, "OR99010003", "0000004"));
        assertThat(up.getRetflag()).isZero();
        assertThat(json(up.getData()).getString("sheetNo")).isEqualTo("OR99010003");
        JSONObject sync = new JSONObject();
        sync.put("shopCode", "9901");
        sync.put("orders", new JSONArray());
        sync.getJSONArray("orders").add(tillOrder(OID + 3, "OR99010004", "0000005"));
        RespBase synced = orders().receiveOrderSync(session, sync);
        assertThat(json(synced.getData()).getJSONArray("success")).containsExactly("OR99010004");
        // Joining to the line and payment rows shows that both uploads stored goods 13 and a
        // payment of 12, not only their heads.
        assertThat(jdbc.queryForList("SELECT o.orderNo FROM saleorders o JOIN saleorderdetail d ON d.oid = o.oid JOIN saleorderpay p"
                + " ON p.oid = o.oid WHERE o.oid IN (?, ?) AND d.itemCode = '13' AND p.money = 12 ORDER BY o.orderNo", String.class, OID + 2, OID + 3))
                .containsExactly("OR99010003", "OR99010004");
    }

    @Test
    void tempOrderIsSavedToOrderCentreListedAndFetched() throws Exception {
        CacheModel cart = saleCart();
        // The flow number is the key the saved temporary order is later searched by, and the
        // ResqVo that tempSave returns echoes it.
        cart.setFlowNo("F-TEMP-1");
        RespBase saved = orders().tempSave(session, cart);
        assertThat(saved.getRetflag()).isZero();
        assertThat(((ResqVo) saved.getData()).getJsonObject().getString("flowNo")).isEqualTo("F-TEMP-1");
        // The date window is wide enough to cover any save time, so the list holds this temporary
        // order. The head keeps oughtPay 30 and the detail qty 3 from saleCart.
        RespBase list = orders().searchTempInfo(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"page_no\":\"1\","
                + "\"page_size\":\"10\",\"saleStartDate\":\"2000-01-01\",\"endStartDate\":\"2999-12-31\"}"));
        assertThat(list.getRetflag()).isZero();
        JSONObject temp = json(list.getData()).getJSONArray("ordersTemp").getJSONObject(0);
        assertThat(temp.getJSONObject("orderstemphead").getDoubleValue("oughtPay")).isEqualTo(30.0);
        assertThat(temp.getJSONArray("orderstempdetail").getJSONObject(0).getDoubleValue("qty")).isEqualTo(3.0);
        RespBase detail = orders().searchTemp(session, JSON.parseObject("{\"shopCode\":\"9901\",\"flowNo\":\"F-TEMP-1\"}"));
        assertThat(detail.getRetflag()).isZero();
        assertThat(json(detail.getData()).getJSONObject("orderstemphead").getDoubleValue("oughtPay")).isEqualTo(30.0);
    }

    @Test
    void balanceCheckPassesABalancedCartAndRefusesAnUnbalancedOne() throws Exception {
        CacheModel cart = saleCart();
        // The payment is marked successful and the line's saleAmount set to 30. guidList and
        // puidList name line G-2 and payment P-2 from saleCart, so the check covers exactly that
        // line and payment.
        cart.getPayments().get(0).setIsSuccess(true);
        cart.getGoodsList().get(0).setSaleAmount(30);
        JSONObject till = JSON.parseObject(TILL.replace("}", ",\"guidList\":[\"G-2\"],\"puidList\":[\"P-2\"]}"));
        assertThat(orders().checkOrderBalance(session, ResqVo.buildReqVo(cart, till)).getRetflag()).isZero();
        // Paying 20 against goods of 30 makes the check answer 60031, with 20.00 shown in its
        // message.
        cart.getOrder().setExistPay(20);
        cart.getPayments().get(0).setMoney(20);
        RespBase unbalanced = orders().checkOrderBalance(session, ResqVo.buildReqVo(cart, till));
        assertThat(unbalanced.getRetflag()).isEqualTo(60031);
        assertThat(unbalanced.getRetmsg()).contains("20.00");
    }

    @Test
    void tempOrderStateIsChangedInOrderCentre() throws Exception {
        CacheModel cart = saleCart();
        cart.setFlowNo("F-TEMP-2");
        cart.getOrder().setTerminalNo("OT9");
        assertThat(orders().tempSave(session, cart).getRetflag()).isZero();
        // orderState 8 is written to the temporary order found by shop and flow, and the head read
        // back afterwards must carry 8.
        RespBase changed = orders().updateTempOrderState(session, JSON.parseObject("{\"shopCode\":\"9901\",\"flowNo\":\"F-TEMP-2\",\"orderState\":\"8\"}"));
        assertThat(changed.getRetflag()).isZero();
        RespBase detail = orders().searchTemp(session, JSON.parseObject("{\"shopCode\":\"9901\",\"flowNo\":\"F-TEMP-2\"}"));
        assertThat(json(detail.getData()).getJSONObject("orderstemphead").getIntValue("orderState")).isEqualTo(8);
    }

    @Test
    void pickUpMarksTheOrderInOrderCentreOnce() throws Exception {
        post("/admin/orders", HD_ORDER);
        // The origin shop, terminal and serial match HD_ORDER's busiTakeMarketCode 9901,
        // terminalNo OT2 and terminalSno 0000042. The answer carries that order's sheetNo YS7001,
        // logisticsState 1 and the picking terminal OT1.
        JSONObject in = JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"originShopCode\":\"9901\","
                + "\"originTerminalNo\":\"OT2\",\"originTerminalSno\":\"0000042\"}");
        RespBase resp = orders().pickUp(session, in);
        assertThat(resp.getRetflag()).isZero();
        assertThat(json(resp.getData())).containsEntry("sheetNo", "YS7001").containsEntry("logisticsState", 1).containsEntry("pickUpTerminalNo", "OT1");
        // The same pick-up sent again answers 60091, so an order can be picked up only once.
        assertThat(orders().pickUp(session, in).getRetflag()).isEqualTo(60091);
    }

    @Test
    void orderTypeOfAnEmptyCartIsChanged() throws Exception {
        CacheModel cart = saleCart();
        // With goods and payments cleared, the changed order's oughtPay must come back zero. The
        // new type Y1 arrives in the request JSON, not in the cart, and the ResqVo is built from
        // the cart alone.
        cart.getGoodsList().clear();
        cart.getPayments().clear();
        RespBase resp = orders().changeOrderType(session, ResqVo.buildReqVo(cart), JSON.parseObject(TILL.replace("}", ",\"orderType\":\"Y1\"}")));
        assertThat(resp.getRetflag()).isZero();
        ResqVo vo = (ResqVo) resp.getData();
        assertThat(vo.getCacheModel().getOrder().getOrderType()).isEqualTo("Y1");
        assertThat(vo.getJsonObject().getJSONObject("order").getDoubleValue("oughtPay")).isZero();
    }

    /** the local promotion engine's sendsale (calnotor.omp.event) that answers nothing */
    public static class SilentPromotion {
        /**
         * Answers null to every sendsale call.
         */
        public Object sendsale(ServiceSession session, String param) {
            return null;
        }
    }

    /** with the local promotion switched on, a recalculation that gets no answer (no engine, or an empty one) is an error */
    @Test
    void recalcWithoutAnAnswerIsAnError() throws Exception {
        // The static flag is shared by every test in the JVM, so its old value is kept here and
        // restored in the finally block even when an assertion fails.
        String open = GlobalInfo.mssLocalIsOpen;
        GlobalInfo.mssLocalIsOpen = "1";
        try {
            // With no calnotor.omp.event bean registered, recalc answers 60007. The bean
            // registered next stays in the shared Spring context after this test ends.
            assertThat(orders().recalc(session).getRetflag()).isEqualTo(60007);
            ((ConfigurableApplicationContext) SpringContext.getApplicationContext()).getBeanFactory()
                    .registerSingleton("calnotor.omp.event", new SilentPromotion());
            assertThat(orders().recalc(session).getRetflag()).isEqualTo(60007);
        } finally {
            GlobalInfo.mssLocalIsOpen = open;
        }
    }

    @Test
    void hdSaleOrderBecomesTheOriginOfTheCart() throws Exception {
        post("/admin/orders", HD_ORDER);
        // Searching with the cart and the HD_ORDER posted above makes that order the cart's
        // origin. The origin sheet number becomes YS7001, and its terminal serial 0000042 appears
        // in the returned JSON.
        RespBase resp = hd().searchHdSaleOrderList(session, ResqVo.buildReqVo(saleCart(), JSON.parseObject("{\"shopCode\":\"9901\","
                + "\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"page_no\":1,\"page_size\":10}")));
        assertThat(resp.getRetflag()).isZero();
        ResqVo vo = (ResqVo) resp.getData();
        assertThat(vo.getCacheModel().getOrder().getOriginIdSheetNo()).isEqualTo("YS7001");
        assertThat(vo.getJsonObject().toJSONString()).contains("0000042");
    }
}
