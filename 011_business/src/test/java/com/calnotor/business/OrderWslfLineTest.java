package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.OrderCheckService;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosOuterService;
import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.service.localize.OrderSaleBSImpl_MSR10;

import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The Order server started as the WSLF line (localize.type.order=WSLF): the sale of shop 9901 /
 * terminal OT1 stands in the WSLF tables (orders, ordersdetail, orderspay), 2 x 10.00 paid 20.00.
 */
@TestPropertySource(properties = "localize.type.order=WSLF")
class OrderWslfLineTest extends OrderServerTestBase {

    /**
     * Port and process of the CRM stub. They are static and null-checked, so the stub is started
     * at most once per JVM and reused by later runs of the test that needs it.
     */
    static int crmPort;
    static Process crm;

    @Autowired
    SkpHdSaleBS skpHdSaleBS;
    @Autowired
    OrderCheckService orderCheckService;
    @Autowired
    OrderPosCommonService orderPosCommonService;
    @Autowired
    OrderPosOuterService orderPosOuterService;
    @Autowired
    ApplicationContext context;

    @BeforeEach
    void seedWslf() {
        // Deletes first so that rows left by an aborted earlier run cannot collide with the keyed
        // inserts below.
        cleanWslf();
        insert("orders", Map.of("oid", OID, "sheetNo", "WS99010001", "orderType", "1", "orderState", 7, "busiTakeMarketCode", "9901",
                "terminalNo", "OT1", "terminalSno", "0000001", "qty", 2, "oughtPay", 20, "factPay", 20));
        insert("ordersdetail", Map.of("odId", OID, "oid", OID, "rowNo", 1, "barNo", "6901", "goodsCode", "11", "goodsFlag", "1",
                "salePrice", 10, "qty", 2, "saleValue", 20, "allowReturnCopies", 2));
        insert("orderspay", Map.of("opId", OID, "oid", OID, "rowNo", 1, "payCode", "01", "payName", "Cash", "rate", 1, "amount", 20, "money", 20));
        // The dates are set by SQL after the insert, so they take the database's own current time
        // and date.
        jdbc.update("UPDATE orders SET saleDate = NOW(), createDate = NOW(), billDate = CURDATE() WHERE oid = ?", OID);
    }

    /** a row with these values and 0 in its other number columns (the order transfers unbox them) */
    void insert(String table, Map<String, Object> values) {
        // Every bigint, int, decimal and tinyint column of the table in the current database
        // starts at 0. The LinkedHashMap keeps the keys and values in the same order for the
        // column list and the bound parameters.
        Map<String, Object> row = new LinkedHashMap<>();
        for (String column : jdbc.queryForList("SELECT column_name FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = ? AND data_type IN ('bigint', 'int', 'decimal', 'tinyint')", String.class, table)) {
            row.put(column, 0);
        }
        // Given values replace the zeros, so a column both listed and given appears once, with the
        // given value.
        row.putAll(values);
        // The table and column names are joined into the SQL text and only the values are bound,
        // with one ? per column.
        jdbc.update("INSERT INTO " + table + " (" + String.join(", ", row.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(row.size(), "?")) + ")", row.values().toArray());
    }

    @AfterEach
    void cleanWslf() {
        // ordersdetailpop is cleared too because some tests add promotion rows that seedWslf does
        // not.
        for (String table : new String[]{"orders", "ordersdetail", "orderspay", "ordersdetailpop"}) {
            jdbc.update("DELETE FROM " + table + " WHERE oid = ?", OID);
        }
    }

    @Test
    void getOrderConvertsTheWslfOrderForTheTill() throws Exception {
        RespBase resp = orders().getOrder(session, receiptOfOT1());
        assertThat(resp.getRetflag()).isZero();
        // The seeded detail line (goods 11) and payment (20.00) must come back in the till's
        // goodsList and salePayments.
        JSONObject order = json(resp.getData()).getJSONObject("order");
        assertThat(order.getJSONArray("goodsList").getJSONObject(0).getString("goodsCode")).isEqualTo("11");
        assertThat(order.getJSONArray("salePayments").getJSONObject(0).getDoubleValue("amount")).isEqualTo(20.0);
    }

    /** the goods line's member discount (group VIP, 2.00) is on the receipt's promotion lines */
    @Test
    void getOrderPrintsTheMemberDiscount() throws Exception {
        // popMode "0" on row 1 with discountAmount 2. The receipt's first popInfo entry is
        // expected to carry both the group and the amount.
        insert("ordersdetailpop", Map.of("opId", OID, "oid", OID, "rowNo", 1, "popMode", "0", "popPolicyGroup", "VIP",
                "popDescribe", "Member", "discountAmount", 2));
        RespBase resp = orders().getOrder(session, receiptOfOT1());
        assertThat(resp.getRetflag()).isZero();
        JSONObject pop = json(resp.getData()).getJSONArray("popInfo").getJSONObject(0);
        assertThat(pop.getString("popPolicyGroup")).isEqualTo("VIP");
        assertThat(pop.getDoubleValue("discountAmount")).isEqualTo(2.0);
    }

    /** two promotion rows of one promotion event (1001, 1.00 each) make one receipt line of 2.00 */
    @Test
    void getOrderPrintsOneLinePerPromotionEvent() throws Exception {
        // OID and OID + 1 give the two rows different keys while they share row 1 and event 1001.
        // The test then expects one merged line of 1 + 1 = 2.0.
        for (long opId : new long[]{OID, OID + 1}) {
            insert("ordersdetailpop", Map.of("opId", opId, "oid", OID, "rowNo", 1, "popMode", "0", "popPolicyGroup", "PROMOTION",
                    "popEventId", 1001, "popDescribe", "Slip", "discountAmount", 1));
        }
        JSONArray pops = json(orders().getOrder(session, receiptOfOT1()).getData()).getJSONArray("popInfo");
        assertThat(pops).hasSize(1);
        assertThat(pops.getJSONObject(0).getDoubleValue("discountAmount")).isEqualTo(2.0);
    }

    /** with the local cache on, the till's receipt asked by store and terminal alone (type 5, no date) is found */
    @Test
    void offlineReceiptSearchWithoutADateFindsTheReceipt() throws Exception {
        // The proxy is unwrapped so that the field is set on the bean itself. The finally block
        // turns the cache off again so that other tests run without it.
        Object outer = AopTestUtils.getUltimateTargetObject(orderPosOuterService);
        ReflectionTestUtils.setField(outer, "localcache", true);
        try {
            GetOrderIn in = receiptOfOT1();
            in.setSearchType(5);
            assertThat(orders().getOrder(session, in).getRetflag()).isZero();
        } finally {
            ReflectionTestUtils.setField(outer, "localcache", false);
        }
    }

    /** the upload's check of a return of goods 12 on line 1, which the sale's line 1 (goods 11) does not hold: refused */
    @Test
    void returnOfALineTheSaleDoesNotHoldIsRefused() {
        // Goods 12 returned against old row 1 of sheet WS99010001, whose seeded row 1 holds goods
        // 11, so the goods code is the only mismatch. The check is expected to give 60096.
        SaleOrderDetailModel back = new SaleOrderDetailModel();
        back.setItemCode("12");
        back.setOldRowNo(1);
        back.setQty(1d);
        assertThat(orderPosCommonService.checkOriginGoodQty(session, List.of(back), "WS99010001").getRetflag()).isEqualTo(60096);
    }

    /**
     * The order centre's HD order OID (WSLF tables, state 4) sold at till OT2 (number 5 in the Initialize server, published
     * here in its place): its goods make a bill at the SKP CRM stand-in, the order centre converts it under the till's
     * number, the till's number goes on to 6.
     */
    @Test
    void hdOrderIsConvertedToASaleUnderTheTillsNextNumber() throws Exception {
        // ServerSocket(0) takes a free port, which is closed again before its number is handed to
        // the stub process.
        if (crm == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                crmPort = s.getLocalPort();
            }
            crm = startStub("../stubs/skpcrm/SkpCrmStub.java", crmPort);
        }
        // The CRM stub is given key K9901, the same value as the CYKEY parameter placed in the
        // till cache below.
        send(crmPort, "/admin/data", "key,K9901");
        // The order stub is told it holds the HD order OID for shop 9901.
        send(stubPort, "/admin/orders", "[{\"oid\":" + OID + ",\"busiTakeMarketCode\":\"9901\"}]");
        jdbc.update("UPDATE orders SET orderState = 4 WHERE oid = ?", OID);
        // Till OT2's cache is kept in redis for 600 seconds. Its hydz points at the CRM stub and
        // it sets XPWS to 7, and the expected terminalSno 0000005 below has seven digits.
        redisUtil.set(RedisKey.CACHEID + "9901OT2", "{\"syspara\":[{\"code\":\"CYKEY\",\"paravalue\":\"K9901\"},"
                + "{\"code\":\"XPWS\",\"paravalue\":\"7\"}],\"syjmain\":{\"hydz\":\"http://127.0.0.1:" + crmPort + "\"}}", 600);
        Syjmain till = JSON.parseObject("{\"mkt\":\"9901\",\"syjh\":\"OT2\",\"syjcurnum\":5}", Syjmain.class);
        List<Syjmain> updated = new ArrayList<>();
        try (AutoCloseable init = otherServer(skpHdSaleBS, "syjmainRemoteService", SyjMainRemoteService.class,
                (p, m, a) -> "getSyj".equals(m.getName()) ? till : updated.add((Syjmain) a[0]))) {
            RespBase resp = hd().convertHdOrderToSale(session, JSON.parseObject("{\"oid\":\"" + OID + "\",\"terminalOperator\":\"U1\","
                    + "\"orderQty\":2,\"mkt\":\"9901\",\"terminalNo\":\"OT2\"}"));
            assertThat(resp.getRetflag()).isZero();
        }
        // The order stub is read back to see what the conversion sent as toSale.
        JSONObject toSale = JSON.parseArray(send(stubPort, "/admin/orders", null)).getJSONObject(0).getJSONObject("toSale");
        assertThat(toSale.getString("terminalSno")).isEqualTo("0000005");
        assertThat(toSale.getString("serverBillId")).isEqualTo("1");
        // The first recorded till update must carry 6, one past the number 5 that was used for the
        // sale.
        assertThat(updated.get(0).getSyjcurnum()).isEqualTo(6L);
    }

    /** the till's highest receipt of 7 digits this bill day (0000001) is found, so its exhausted counter (Initialize) is not asked */
    @Test
    void balanceCheckFindsTheTillsHighestReceipt() throws Exception {
        // billDate becomes the date of five hours ago, so shortly after midnight it is the
        // previous day.
        jdbc.update("UPDATE orders SET billDate = ? WHERE oid = ?", LocalDateTime.now().minusHours(5).toLocalDate(), OID);
        CacheModel cart = OrderJobsTest.saleCart();
        cart.getOrder().getSysPara().setXpws(7);
        cart.getPayments().get(0).setIsSuccess(true);
        cart.getGoodsList().get(0).setSaleAmount(30);
        // replace changes every closing brace, so the TILL template must be a flat object for the
        // two lists to land inside it.
        JSONObject till = JSON.parseObject(OrderJobsTest.TILL.replace("}", ",\"guidList\":[\"G-2\"],\"puidList\":[\"P-2\"]}"));
        Syjmain exhausted = JSON.parseObject("{\"syjcurnum\":9999999}", Syjmain.class);
        try (AutoCloseable init = otherServer(orderCheckService, "syjmainRemoteService", SyjMainRemoteService.class, (p, m, a) -> exhausted)) {
            assertThat(orders().checkOrderBalance(session, ResqVo.buildReqVo(cart, till)).getRetflag()).isZero();
        }
    }

    /** with no local cache the paid sale goes to the order centre, whose answer gives the till the sheet number it holds */
    @Test
    void paidSaleIsSyncedToTheOrderCentre() throws Exception {
        // Empties the order stub so that the first held order read below is the one this sale
        // sends.
        send(stubPort, "/admin/orders", "[]");
        // MODE.substring(1) drops MODE's first character, so its remaining fields follow
        // sysparainfo inside the one object that is stored for till OT1.
        redisUtil.set(RedisKey.CACHEID + "9901OT1", "{\"sysparainfo\":{\"timeZone\":\"GMT+8\"}," + MODE.substring(1), 600);
        RespBase resp;
        // Payment service calls answer null.
        try (AutoCloseable pay = otherServer("allVpayRemoteService", AllVpayRemoteService.class, (p, m, a) -> null)) {
            resp = orders().payConfirm(session, ResqVo.buildReqVo(OrderJobsTest.saleCart(), JSON.parseObject(OrderJobsTest.TILL)));
        }
        assertThat(resp.getRetflag()).isZero();
        JSONObject held = JSON.parseArray(send(stubPort, "/admin/orders", null)).getJSONObject(0);
        assertThat(held.getString("terminalSno")).isEqualTo("0000002");
        // The sheet number the stub holds must be non-null and equal to the idSheetNo left on the
        // order of the returned cart.
        assertThat(held.getString("sheetNo")).isNotNull().isEqualTo(((ResqVo) resp.getData()).getCacheModel().getOrder().getIdSheetNo());
    }

    /** MSR10's save of a sale paid by coupon (popMode 1) whose coupon write-off times out stops with that error */
    @Test
    void msr10SaleStopsWhenTheCouponWriteOffFails() throws Exception {
        // Built through the bean factory so that its autowired fields are filled while it stays a
        // new instance of the MSR10 class.
        OrderSaleBSImpl_MSR10 msr10 = context.getAutowireCapableBeanFactory().createBean(OrderSaleBSImpl_MSR10.class);
        CacheModel cart = OrderJobsTest.saleCart();
        cart.setPopMode(1);
        cart.getPayments().get(0).setIsCoupon("Y");
        try (AutoCloseable coupon = otherServer(msr10, "couponRemoteService", CouponRemoteService.class, (p, m, a) -> {
                throw new RuntimeException("timeout");
            });
             AutoCloseable pop = otherServer(msr10, "calcPopRemoteService", CalcPopRemoteService.class, (p, m, a) -> new RespBase<>(Code.SUCCESS, a[1]))) {
            // saveOrder is called by reflection with the cart, the session, two nulls and an empty
            // string.
            CacheModel saved = ReflectionTestUtils.invokeMethod(msr10, "saveOrder", cart, session, null, null, "");
            // The failure shows on the returned cart as calcResult -1 with the thrown text in
            // errMsg, not as an exception.
            assertThat(saved.getCalcResult()).isEqualTo(-1);
            assertThat(saved.getErrMsg()).contains("timeout");
        }
    }

    @Test
    void returnQueryTakesTheReturnableLinesAndRefusesAFullyReturnedSale() throws Exception {
        // The first query sees the seeded line with its 2 returnable copies and takes the sale's
        // receipt number 0000001 as the origin.
        RespBase resp = orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY)));
        assertThat(resp.getRetflag()).isZero();
        CacheModel cache = (CacheModel) resp.getData();
        assertThat(cache.getReturnGoodsList().get(0).getAllowReturnCopies()).isEqualTo(2.0);
        assertThat(cache.getOrder().getOriginTerminalSno()).isEqualTo("0000001");

        // With no copies left on the detail row, the same query is expected to give 60020.
        jdbc.update("UPDATE ordersdetail SET allowReturnCopies = 0 WHERE oid = ?", OID);
        RespBase none = orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY)));
        assertThat(none.getRetflag()).isEqualTo(60020);
    }
}
