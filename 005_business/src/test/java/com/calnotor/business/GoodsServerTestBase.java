/*
 * Boots the whole application on a random port and gives subclasses a Hessian client, an empty
 * ServiceSession and helpers to build sale requests. Before the Spring context starts, the static
 * @DynamicPropertySource method launches two separate Java processes from source files under
 * ../stubs/, waits for each to accept connections and points the two globalinfo URLs at them;
 * @AfterAll ends both. Around each test, seed and clean rebuild the TE1 goods and category rows
 * and rewrite the terminal settings in Redis, so a test can alter them without affecting the next.
 */
package com.calnotor.business;

import com.caucho.hessian.client.HessianProxyFactory;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syjgroup;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.util.RedisUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the Goods server on a free port, the stock-centre stand-in (stubs/stockcentre) as its globalinfo.ourl and
 * the promotion-centre stand-in (stubs/promotion-centre) as its globalinfo.purl; shop TS1 / terminal TT1 of erp TE1
 * gets goods rows and its terminal settings in Redis.
 */
@SpringBootTest(classes = PosGoodsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class GoodsServerTestBase {

    /**
     * Terminal settings stored under RedisKey.CACHEID plus shop and terminal: GSS and OZ
     * parameters, one electronic-scale barcode rule and a terminal group with source item ALL. The
     * rule's five-digit code length fits the 00001 goodsCode of the Pork row, the only row seeded
     * with escaleFlag 1.
     */
    static final String MODE = "{\"syspara\":[{\"code\":\"GSS\",\"paravalue\":\"1\"},{\"code\":\"OZ\",\"paravalue\":\"100,0,0,0,100000\"}],"
            + "\"elecscalecoderule\":[{\"barCodeLen\":13,\"identifier\":20,\"identifierPos\":1,\"identifierLen\":2,\"codePos\":3,\"codeLen\":5,"
            + "\"amountPos\":8,\"amountLen\":5,\"amtDecimalPlace\":2,\"numberPos\":0,\"numberLen\":0,\"numDecimalPlace\":0,\"validDatePos\":0,\"validDateLen\":0}],"
            + "\"syjmain\":{\"sourceitem\":[\"ALL\"],\"channelCode\":\"POS\"}}";
    /**
     * Nine placeholders in order: ssgid, sgid, goodsCode, goodsName, barNo, salePrice,
     * goodsStatus, artNo, escaleFlag; every row is fixed to entId 1, erpCode TE1, shop TS1 and
     * category 7101.
     */
    static final String GOODS = "INSERT INTO salegoods (ssgid, entId, erpCode, shopCode, orgCode, sgid, goodsCode, goodsName, barNo, mainBarcodeFlag,"
            + " salePrice, categoryId, categoryCode, goodsStatus, goodsType, artNo, isdetachable, multiUnitFlag, escaleFlag, controlFlag, prcutMode) VALUES"
            + " (?, 1, 'TE1', 'TS1', 'TO1', ?, ?, ?, ?, 1, ?, 7101, '7101', ?, 0, ?, 0, 0, ?, 0, '0')";

    static int stubPort;
    static Process stub;
    static int promotionPort;
    static Process promotion;

    @LocalServerPort
    int port;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    RedisUtil redisUtil;

    /**
     * JUnit creates a new instance for each test by default, so each test gets its own empty
     * session.
     */
    final ServiceSession session = new ServiceSession();

    /** Starts a stand-in of stubs/ (java FILE port) on a free port; waits until it takes connections. */
    static Process startStub(String file, int port) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // A .java file given to java runs in source-file mode; ../stubs/ resolves against the
        // working directory, so the tests must run from the module directory.
        Process process = new ProcessBuilder(java, "../stubs/" + file, String.valueOf(port)).inheritIO().start();
        // Up to 100 connection attempts 200 ms apart, about 20 seconds. The loop ends at the first
        // accepted connection, and after the last failure the process is returned anyway.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        return process;
    }

    static int freePort() throws Exception {
        // Port 0 lets the OS choose a free port; the socket closes on return so the child process
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @DynamicPropertySource
    static void stockCentre(DynamicPropertyRegistry registry) throws Exception {
        // Runs before the context is created, so both processes are started and their ports known
        // before the application reads the two URLs.
        stubPort = freePort();
        stub = startStub("stockcentre/StockCentreStub.java", stubPort);
        promotionPort = freePort();
        promotion = startStub("promotion-centre/PromotionCentreStub.java", promotionPort);
        registry.add("globalinfo.ourl", () -> "http://127.0.0.1:" + stubPort + "/ocp");
        registry.add("globalinfo.purl", () -> "http://127.0.0.1:" + promotionPort + "/promotion");
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
        promotion.destroy();
    }

    GoodsRemoteService goods() throws Exception {
        HessianProxyFactory factory = new HessianProxyFactory();
        // A new proxy is built per call; overloading is enabled so overloaded GoodsRemoteService
        // methods are told apart over Hessian.
        factory.setOverloadEnabled(true);
        return (GoodsRemoteService) factory.create(GoodsRemoteService.class, "http://127.0.0.1:" + port + "/apiGoodsRemoteService.do");
    }

    /** a till's open sale on terminal TT1 with no goods yet */
    static CacheModel sale() {
        // Entity, shop and terminal equal TILL so cache and request agree; orderType 1 is what the
        // return test changes to 4.
        CacheModel cache = new CacheModel();
        Order order = new Order();
        order.setEntId(1);
        order.setErpCode("TE1");
        order.setShopCode("TS1");
        order.setTerminalNo("TT1");
        order.setOrderType("1");
        order.setSysPara(new SysParaInfo());
        cache.setOrder(order);
        cache.setFlowNo("TF1");
        cache.setPopMode(0);
        // A mutable empty list so scanned lines can be appended.
        cache.setGoodsList(new ArrayList<>());
        Syjgroup group = new Syjgroup();
        // ALL matches the sourceitem in MODE's syjmain.
        group.setSourceitem("ALL");
        cache.setSyjgroup(group);
        cache.setCurGrant(new OperUser());
        cache.setCurYyyInfo(new OperUser());
        return cache;
    }

    static ResqVo request(CacheModel cache, String json) {
        return ResqVo.buildReqVo(cache, JSON.parseObject(json));
    }

    /**
     * Converts a result through fastjson; the cast throws ClassCastException when the value does
     * not become a JSON object, for example a plain String.
     */
    static JSONObject json(Object o) {
        return (JSONObject) JSON.toJSON(o);
    }

    @BeforeEach
    void seed() {
        // Clearing first removes rows left by an interrupted run, so the inserts below cannot
        // duplicate them.
        clean();
        // Apple has goodsCode TG1, barcode 69001, price 10.50 and status 1; Pork is the scale item
        // with escaleFlag 1; Pear has status 0.
        jdbc.update(GOODS, 97001, 87001, "TG1", "Apple", "69001", 10.50, 1, "A-1", 0);
        jdbc.update(GOODS, 97002, 87002, "00001", "Pork", "00001", 20.00, 1, "P-1", 1);
        jdbc.update(GOODS, 97003, 87003, "TG3", "Pear", "69003", 3.00, 0, "A-3", 0);
        jdbc.update("INSERT INTO category (categoryId, entId, erpCode, categoryCode, categoryName, parentCode, license, isFresh, isChangePrice)"
                + " VALUES (7101, 1, 'TE1', '7101', 'Fruit', '71', 0, 1, 0)");
        // Rewritten before every test, which undoes changes such as the OZ test's.
        redisUtil.set(RedisKey.CACHEID + "TS1TT1", MODE, 600);
    }

    @AfterEach
    void clean() {
        // Deletes only TE1 data; the Redis entry stays until seed overwrites it.
        jdbc.update("DELETE FROM salegoods WHERE erpCode = 'TE1'");
        jdbc.update("DELETE FROM category WHERE erpCode = 'TE1'");
    }
}
