/*
 * Base class for integration tests that run the initialization application on a random port. It
 * talks to the application only through Hessian clients, and a database and Redis are seeded
 * around every test. A single loopback HTTP server is shared by all test classes in the JVM. It
 * publishes Hessian skeletons for four remote service interfaces, and every call on them is passed
 * to whatever handler a test has put in peer. The application finds that server through an
 * application-globalinfo.yml written to a temp directory, which is registered as base.appPaths
 * before the context starts. seed runs before each test and clean after it, and clean also resets
 * peer.
 */
package com.calnotor.business;

import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.util.RedisUtil;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the Initialize server on a free port; terminal I02/I1/P1 (group SG1, market group G1, cashier 9001 with
 * card C9001 and role 881) is made before and removed after each test. The server's Hessian clients (its globalinfo,
 * base.appPaths) reach the Order and Function services at one in-test address, answered by {@link #peer}.
 */
@SpringBootTest(classes = PosInitializeApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class InitializeServerTestBase {

    /**
     * The key suffix is the seeded market code I1 followed by till P1; OPER uses the same suffix
     * with the other prefix.
     */
    static final String CACHE = RedisKey.CACHEID + "I1P1";
    static final String OPER = RedisKey.OPERID + "I1P1";

    /**
     * The statements run in array order. Most delete by the test erpCode I02; paytemplateitem and
     * payinmode are cleared by fixed ids instead, and the test table is emptied completely.
     */
    static final String[] CLEAN = {
            "DELETE FROM syjmain WHERE erpCode = 'I02'", "DELETE FROM syjgroup WHERE erpCode = 'I02'",
            "DELETE FROM mktgroupdef WHERE erpCode = 'I02'", "DELETE FROM syspara WHERE erpCode = 'I02'",
            "DELETE FROM shop WHERE erpCode = 'I02'", "DELETE FROM operuser WHERE erpCode = 'I02'",
            "DELETE FROM posrole WHERE erpCode = 'I02'", "DELETE FROM tempcardrelation WHERE erpCode = 'I02'",
            "DELETE FROM paymentmethod WHERE erpCode = 'I02'", "DELETE FROM payinhead WHERE erpCode = 'I02'",
            "DELETE FROM payindetail WHERE erpCode = 'I02'", "DELETE FROM syjmainextinfo WHERE erpCode = 'I02'",
            "DELETE FROM fdccouponrelation WHERE erpCode = 'I02'",
            "DELETE FROM paytemplate WHERE erpCode = 'I02'", "DELETE FROM paytemplateitem WHERE itemId = 880611",
            "DELETE FROM payintemplate WHERE erpCode = 'I02'", "DELETE FROM payinmode WHERE templateId = 880701", "DELETE FROM test"};

    /**
     * This is the application's own random port, which remote() uses to build its client URLs.
     */
    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    RedisUtil redisUtil;

    final ServiceSession session = new ServiceSession();

    /** What a test makes the Order and Function servers answer, in the shape they give; unset, each call fails */
    static volatile InvocationHandler peer;
    /**
     * Static and started at most once, so contexts built for different test classes all reach the
     * same peer server.
     */
    static HttpServer peers;

    /**
     * Spring calls this once per test context, so synchronized together with the null check keeps
     * a second server from starting, while each call still writes a fresh temp directory.
     */
    @DynamicPropertySource
    static synchronized void peers(DynamicPropertyRegistry registry) throws IOException {
        if (peers == null) {
            Map<String, HessianSkeleton> services = new HashMap<>();
            for (Class<?> type : List.of(OrderRemoteService.class, FunctionRemoteService.class, SyjMainLogRemoteService.class, PosWorkLogRemoteService.class)) {
                // peer is read on every call rather than captured here, so a test can swap
                // handlers at any time; while it is null the lambda throws and the remote call
                // fails.
                Object service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> peer.invoke(p, m, a));
                // The path is "/api" plus the interface's simple name plus ".do", for example
                // "/apiOrderRemoteService.do".
                services.put("/api" + type.getSimpleName() + ".do", new HessianSkeleton(service, type));
            }
            // Port 0 lets the OS pick a free port on loopback.
            peers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            peers.createContext("/", ex -> {
                // try-with-resources closes the exchange even when the skeleton throws.
                try (ex) {
                    // A length of 0 means chunked output, because the Hessian reply size is
                    // unknown until the skeleton writes it.
                    ex.sendResponseHeaders(200, 0);
                    // A path with no registered skeleton makes the lookup null, so the call throws
                    // and surfaces as the IOException below.
                    services.get(ex.getRequestURI().getPath()).invoke(ex.getRequestBody(), ex.getResponseBody());
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
            peers.start();
        }
        Path dir = Files.createTempDirectory("initialize");
        Files.writeString(dir.resolve("application-globalinfo.yml"), "base:\n  hessian:\n    isEnable: \"Y\"\n    url:\n      default: http://127.0.0.1:"
                + peers.getAddress().getPort() + "\n");
        registry.add("base.appPaths", dir::toString);
    }

    <T> T remote(Class<T> type, String path) throws Exception {
        HessianProxyFactory factory = new HessianProxyFactory();
        // Overloading is turned on so that overloaded service methods are sent under distinct
        // names.
        factory.setOverloadEnabled(true);
        return type.cast(factory.create(type, "http://127.0.0.1:" + port + path));
    }

    @BeforeEach
    void seed() {
        // Clearing first removes rows left behind by a run that stopped before its clean step.
        clean();
        jdbc.update("INSERT INTO syjmain (phKey, erpCode, mkt, syjh, syjgroup, syjip, statu) VALUES (880001, 'I02', 'I1', 'P1', 'SG1', '10.0.0.9', 'Y')");
        jdbc.update("INSERT INTO syjgroup (code, name, erpCode, mkt, statu) VALUES ('SG1', '组1', 'I02', 'I1', '1')");
        jdbc.update("INSERT INTO mktgroupdef (erpCode, mkt, groupCode) VALUES ('I02', 'I1', 'G1')");
        jdbc.update("INSERT INTO syspara (phKey, code, paravalue, erpCode, status, mktgroupcode, templateType) VALUES "
                + "(880101, 'ISBF', 'Y', 'I02', 'Y', 'G1', '1'), (880102, 'BBFS', '01', 'I02', 'Y', 'G1', '1')");
        jdbc.update("INSERT INTO shop (shopId, erpCode, shopCode, shopName, status) VALUES (880201, 'I02', 'I1', '测试店', 1)");
        // The password is stored as the upper-case hex MD5 of the plain text, and the 2099 maxdate
        // keeps the account valid.
        jdbc.update("INSERT INTO operuser (gh, name, passwd, erpCode, mkt, posrole, statu, cardno, isloginpos, maxdate) VALUES "
                + "('9001', '张三', UPPER(MD5('123456')), 'I02', 'I1', '881', '1', 'C9001', 'Y', '2099-12-31')");
        jdbc.update("INSERT INTO posrole (roleid, name, operrange, erpCode, statu) VALUES (881, '收银员', 'ALL', 'I02', '1')");
        jdbc.update("INSERT INTO paymentmethod (pmid, erpCode, payCode, payName, payType, roundPrecision) VALUES (880301, 'I02', '01', '现金', '1', 0.01)");
        // Both Redis keys are overwritten with empty values so that no terminal or operator state
        // carries over from an earlier test.
        redisUtil.set(CACHE, "", 1);
        redisUtil.set(OPER, "", 1);
    }

    /** The till's settings as getFlowNoSmp caches them after initialization (what login, getFlowNo and add read) */
    void cacheTerminal() {
        // The values match the seeded rows: till P1 in market I1, group SG1, and the syspara codes
        // BBFS and ISBF with the same paravalue.
        redisUtil.set(CACHE, "{\"syjmain\":{\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\",\"syjgroup\":\"SG1\"},"
                + "\"syspara\":[{\"code\":\"BBFS\",\"paravalue\":\"01\"},{\"code\":\"ISBF\",\"paravalue\":\"Y\"}],\"sysparainfo\":{}}", 120);
    }

    /** Starts stubs/&lt;file&gt; on port and posts its data to url once it answers */
    static Process startStub(String file, int port, String url, String body) throws Exception {
        // Runs the stub file with the test JVM's own java launcher, passing the port; inheritIO
        // sends the stub's output to the test console.
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/" + file, String.valueOf(port)).inheritIO().start();
        // Tries the POST up to 100 times at 100 ms intervals, about 10 s in all, and returns the
        // process whether or not the stub ever answered.
        for (int i = 0; i < 100 && !post(url, body); i++) {
            Thread.sleep(100);
        }
        return stub;
    }

    static boolean post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // Only a 200 counts as ready; any exception, such as a refused connection while the
            // stub starts, gives false.
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    @AfterEach
    void clean() {
        // Resetting peer first means a handler set by one test can never answer calls made in the
        // next.
        peer = null;
        for (String sql : CLEAN) {
            jdbc.update(sql);
        }
    }
}
