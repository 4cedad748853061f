/*
 * Shared base for Spring Boot tests that run the Order server on a random port. Before the context
 * starts, a separate JVM runs the order-centre source on a free port, and globalinfo.ourl is
 * pointed at it. Each test then seeds one sale with its detail, pay and member rows plus a Redis
 * entry, and clean() deletes shop 9901's orders both before and after the test. Helpers build
 * Hessian clients for the server's own remote services, swap Hessian fields inside beans for
 * dynamic proxies, and prepare a return cart and a receipt request for subclasses.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.service.SkpHdRemoteService;
import com.calnotor.business.util.RedisUtil;
import com.caucho.hessian.client.HessianProxyFactory;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Starts the Order server on a free port and the order-centre stand-in (stubs/ordercentre) as its
 * globalinfo.ourl; shop 9901 / terminal OT1 gets one saved sale (2 x 10.00, paid 20.00 cash) and its
 * terminal settings in Redis.
 */
@SpringBootTest(classes = PosOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class OrderServerTestBase {

    /**
     * seed() writes this terminal-settings JSON under RedisKey.CACHEID plus 9901OT1, passing 600
     * as the expiry argument. Its codes are used exactly as written.
     */
    static final String MODE = "{\"syspara\":[{\"code\":\"JYMS\",\"paravalue\":\"0\"}],\"syjmain\":{\"syjgz\":\"G1\"}}";
    /**
     * Key shared by the seeded saleorders row and its detail, pay and member rows, which also
     * reuse it as their own ids. clean() removes the print log by this key.
     */
    static final long OID = 99010001L;

    /**
     * These are static so the child process and its port outlive each test class within the JVM. A
     * null stub means the process has not been started yet.
     */
    static int stubPort;
    static Process stub;

    @LocalServerPort
    int port;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    RedisUtil redisUtil;
    @Autowired
    OrderSaleBS orderSaleBS;

    /**
     * Each test instance gets a fresh, empty ServiceSession.
     */
    final ServiceSession session = new ServiceSession();

    /** one stand-in per test JVM (the Spring context is shared by the test classes); stopped when the JVM exits */
    @DynamicPropertySource
    static synchronized void orderCentre(DynamicPropertyRegistry registry) throws Exception {
        // The synchronized null check starts the process only once per JVM, even when several test
        // classes register properties.
        if (stub == null) {
            // Binding port 0 yields a free port number. The socket is then closed so the child
            // process can bind that port itself.
            try (ServerSocket s = new ServerSocket(0)) {
                stubPort = s.getLocalPort();
            }
            // The relative path resolves against the working directory, which the child process
            // inherits. The parent of that directory must therefore hold stubs/ordercentre.
            stub = startStub("../stubs/ordercentre/OrderCentreStub.java", stubPort);
        }
        // Each context built in this JVM gets the same /ocp URL, because stubPort is set only
        // once.
        registry.add("globalinfo.ourl", () -> "http://127.0.0.1:" + stubPort + "/ocp");
    }

    /** starts the stand-in of that source on port, once it answers; stopped when the JVM exits */
    static Process startStub(String source, int port) throws Exception {
        // Uses the test JVM's own java executable and launches the .java file directly in
        // single-file source mode, passing the port as its only argument.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, source, String.valueOf(port)).inheritIO().start();
        // The hook destroys the child process when the test JVM shuts down, including after test
        // failures.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 100 times at 200 ms intervals, about 20 seconds in all, until a TCP connect
        // succeeds. If no connect ever succeeds, the loop simply ends and the process is returned
        // anyway.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        return process;
    }

    /** POSTs body (GETs, when it is null) to a stand-in on port */
    static String send(int port, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
        // A null body sends a GET; any other body is POSTed as a string. The response body is
        // returned without checking the status code.
        return HttpClient.newHttpClient().send(body == null ? request.build() : request.POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    <T> T proxy(Class<T> type, String path) throws Exception {
        // Overloading is enabled so that same-named interface methods are told apart by their
        // argument types on the wire.
        HessianProxyFactory factory = new HessianProxyFactory();
        factory.setOverloadEnabled(true);
        return type.cast(factory.create(type, "http://127.0.0.1:" + port + path));
    }

    OrderRemoteService orders() throws Exception {
        return proxy(OrderRemoteService.class, "/apiOrderRemoteService.do");
    }

    SkpHdRemoteService hd() throws Exception {
        return proxy(SkpHdRemoteService.class, "/apiSkpHdRemoteService.do");
    }

    /**
     * Puts {@code answer} in place of another server's Hessian service held in field {@code field} of
     * OrderSaleBS (that server is not started here); close() puts the proxy back.
     */
    <T> AutoCloseable otherServer(String field, Class<T> type, InvocationHandler answer) {
        return otherServer(orderSaleBS, field, type, answer);
    }

    /** as above, in field {@code field} of {@code bean} */
    <T> AutoCloseable otherServer(Object bean, String field, Class<T> type, InvocationHandler answer) {
        // Unwraps Spring AOP proxies so the field is read and written on the real bean, not on the
        // proxy object.
        Object target = AopTestUtils.getUltimateTargetObject(bean);
        Object held = ReflectionTestUtils.getField(target, field);
        // The dynamic proxy implements only the given type, and every call made on it goes to
        // answer.
        ReflectionTestUtils.setField(target, field, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, answer));
        // Closing puts back the value held before the swap. Use try-with-resources so that a
        // failing test does not leave the proxy in the shared context.
        return () -> ReflectionTestUtils.setField(target, field, held);
    }

    /**
     * Return-lookup request carrying the four fields ParamsValidateUtil requires, plus the seeded
     * sale's shop, terminal and receipt number as the old-order keys.
     */
    static final String RETURN_QUERY = "{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"flowNo\":\"F1\","
            + "\"oldShopCode\":\"9901\",\"oldTerminalNo\":\"OT1\",\"oldTerminalSno\":\"0000001\",\"billDate\":\"2026-01-15 10:00:00\"}";

    /** a till's open return (type 4) whose refund is already authorised */
    static CacheModel returnCart() {
        Order order = new Order();
        order.setShopCode("9901");
        order.setTerminalNo("OT1");
        order.setOrderType("4");
        order.setRefundAuthzCardNo("A1");
        CacheModel cache = new CacheModel();
        cache.setOrder(order);
        cache.setFlowNo("F1");
        cache.setCurGrant(new OperUser());
        return cache;
    }

    /** the till's request for receipt 0000001 of shop 9901 / terminal OT1, searched by store and terminal */
    static GetOrderIn receiptOfOT1() {
        GetOrderIn in = new GetOrderIn();
        in.setShopCode("9901");
        in.setTerminalNo("OT1");
        in.setTerminalSno("0000001");
        in.setSearchType(2);
        return in;
    }

    static JSONObject json(Object o) {
        // Converts through fastjson. The cast assumes o maps to a JSON object, so a list or a
        // plain string throws ClassCastException.
        return (JSONObject) JSON.toJSON(o);
    }

    @BeforeEach
    void seed() {
        // Cleaning first clears rows left by an interrupted earlier run, so the fixed OID inserts
        // do not meet existing rows.
        clean();
        // Every discount, coupon, overage and change column is zero, so oughtPay and factPay of 20
        // are the whole amount. Any columns not listed take the table defaults.
        jdbc.update("INSERT INTO saleorders (oid, entId, orderNo, sheetTypeCode, orderState, payState, terminalNo, terminalSno, terminalOperator,"
                + " saleMarketCode, saleMarket, oughtPay, factPay, popDiscountValue, adjustDiscountValue, customDiscountValue, payDiscountValue,"
                + " mealDiscountValue, studentCardDiscountValue, totalDiscountValue, totalCouponValue, overageValue, roundUpOverageValue, changeValue,"
                + " staffShopping, coldStorage, hasBackPrint, logisticsMode, saleDate, createDate, billDate, busCompany) VALUES (?, 0, 'OR99010001', '1', 1, 1,"
                + " 'OT1', '0000001', 'U1', '9901', 'Shop 9901', 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,"
                + " '2026-01-15 10:00:00', '2026-01-15 10:00:00', '2026-01-15', '002')", OID);
        // allowReturnCopies is 2, the same as qty, and odId reuses OID.
        jdbc.update("INSERT INTO saleorderdetail (odId, entId, oid, rowNo, oldRowNo, barCode, goodsId, goodsFlag, goodType, listPrice, salePrice,"
                + " copies, factor, qty, saleValue, saleAmount, allowReturnCopies, couponValue, popDiscountValue, adjustDiscountValue,"
                + " customDiscountValue, payDiscountValue, mealDiscountValue, studentCardDiscountValue, totalDiscountValue, returnQty, weighGood,"
                + " goodsStatus, typeId, returnRty, returnPrice, returnValue, invoiceMoney, weight, logisticsFreight, stockoutCopies, coldGood, fishGoods,"
                + " treasureFlag, controlGood, processFlag, eatWay, license, prtDuplFlag)"
                + " VALUES (?, 0, ?, 1, 1, '6901', 11, '1', '01', 10, 10, 1, 1, 2, 20, 20, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,"
                + " 0, '0', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)", OID, OID);
        jdbc.update("INSERT INTO saleorderpay (opId, entId, oid, orId, rowNo, flag, payType, payCode, payName, rate, amount, money, overage,"
                + " couponEventId, couponPolicyId, consumersId, trace, couponBalance, cashCost, roundUpOverageValue, installmentTerms,"
                + " firstInstallmentAmount, monthlyInstallment, discountValue, merchantDiscountValue, payChannelDiscountValue)"
                + " VALUES (?, 0, ?, 0, 1, 1, '1', '01', 'Cash', 1, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)", OID, OID);
        jdbc.update("INSERT INTO saleordersmember (osId, entId, oid) VALUES (?, 0, ?)", OID, OID);
        redisUtil.set(RedisKey.CACHEID + "9901OT1", MODE, 600);
    }

    /** removes every order of shop 9901 (the seeded one and those the tests saved) and the seeded order's print log */
    @AfterEach
    void clean() {
        // Child tables are cleared first through a subquery on saleorders, so the parent rows must
        // still exist while these deletes run. Deleting saleorders first would leave the child
        // rows behind.
        for (String table : new String[]{"saleorderdetail", "saleorderdetailpop", "saleorderpay", "saleordergain", "saleordergaindetail",
                "saleordersext", "saleordersmember", "saleorderusecoupon"}) {
            jdbc.update("DELETE FROM " + table + " WHERE oid IN (SELECT oid FROM saleorders WHERE saleMarketCode = '9901')");
        }
        jdbc.update("DELETE FROM saleorders WHERE saleMarketCode = '9901'");
        // The print log is removed only for the seeded OID, so print logs of orders the tests
        // saved stay in place.
        jdbc.update("DELETE FROM ordersprintloginfo WHERE oid = ?", OID);
    }
}
