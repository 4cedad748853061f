/*
 * Shared base for integration tests that boot the Function application on a random port and call
 * its services over Hessian. Before each test, seed() first runs clean() and then inserts one
 * cashier, one role and one terminal under the F16E/F16S/P1 keys. After each test, clean() runs
 * the CLEAN deletes again, so a test that fails midway leaves no rows for the next one. remote()
 * builds a proxy against this server's port. The static helpers hessian(), freePort(), startStub()
 * and post() need no instance, so tests with their own Spring context can use them too.
 */
package com.calnotor.business;

import com.caucho.hessian.client.HessianProxyFactory;
import com.calnotor.business.microBase.ServiceSession;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the Function server on a free port; rows of terminal F16E/F16S/P1 are made and removed around each test.
 */
@SpringBootTest(classes = PosFunctionApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class FunctionServerTestBase {

    /**
     * The statements run in this order. The checkplan delete must come before the checkplandetail
     * delete, because its subquery finds plan ids through the detail rows of shop F16S, which
     * would otherwise already be gone. Rows keyed by hid 'TH1' are removed by that id rather than
     * by erpCode.
     */
    static final String[] CLEAN = {
            "DELETE FROM operuser WHERE erpCode = 'F16E'", "DELETE FROM posrole WHERE erpCode = 'F16E'",
            "DELETE FROM syjmain WHERE erpCode = 'F16E'", "DELETE FROM syjmainlog WHERE erpCode = 'F16E'",
            "DELETE FROM syjcashlog WHERE erpCode = 'F16E'", "DELETE FROM posworklog WHERE erpCode = 'F16E'",
            "DELETE FROM posworkacount WHERE erpCode = 'F16E'", "DELETE FROM rebatecodehead WHERE erpCode = 'F16E'",
            "DELETE FROM rebatecodemfid WHERE hid = 'TH1'", "DELETE FROM rebatecodedetail WHERE hid = 'TH1'",
            "DELETE FROM rebateremovecat WHERE hid = 'TH1'", "DELETE FROM posoperlog WHERE erpCode = 'F16E'",
            "DELETE FROM checkplan WHERE id IN (SELECT checkplanId FROM checkplandetail WHERE shopCode = 'F16S')",
            "DELETE FROM checkplandetail WHERE shopCode = 'F16S'", "DELETE FROM syj_pre_money_model WHERE mkt = 'F16S'",
            "DELETE FROM saleorderpay WHERE shopCode = 'F16S'", "DELETE FROM saleorders WHERE saleMarketCode = 'F16S'"};

    /**
     * Spring fills this with the port the embedded server actually bound, since RANDOM_PORT
     * chooses it at start-up.
     */
    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbc;

    /**
     * One session per test instance, passed as is to the remote calls of subclasses; seed() sets
     * nothing on it.
     */
    final ServiceSession session = new ServiceSession();

    <T> T remote(Class<T> type, String path) throws Exception {
        // Points the proxy at the embedded server, so a path such as /apiFunctionRemoteService.do
        // reaches the service exported there.
        return hessian(type, "http://127.0.0.1:" + port + path);
    }

    static <T> T hessian(Class<T> type, String url) throws Exception {
        HessianProxyFactory factory = new HessianProxyFactory();
        // Lets the proxy tell overloaded interface methods apart by sending method names that
        // include their argument types.
        factory.setOverloadEnabled(true);
        // type.cast checks the proxy against the requested interface and gives a typed result
        // without an unchecked cast.
        return type.cast(factory.create(type, url));
    }

    /** Starts a stand-in of stubs/ (java NAME.java port) on a free port; waits until POST url answers 200. */
    static Process startStub(String file, int port, String url, String body) throws Exception {
        // Launches a second JVM from the same Java home in single-file source mode. The path is
        // relative to the working directory, so tests must run from a folder that sits beside
        // stubs/. inheritIO sends the stub's output to the test console.
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/" + file, String.valueOf(port)).inheritIO().start();
        // Polls up to 100 times with 100 ms pauses, about ten seconds in all. The seed POST
        // doubles as the readiness probe, so a 200 means the stub is both up and loaded. If it
        // never answers, the process is still returned and the test's own assertions fail later.
        for (int i = 0; i < 100 && !post(url, body); i++) {
            Thread.sleep(100);
        }
        return stub;
    }

    static int freePort() throws Exception {
        // Port 0 lets the operating system pick an unused port. The socket is closed on return, so
        // the stub process can bind that number.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Sends the body as UTF-8 and returns true only for a 200 answer. Any exception, such as
     * connection refused while the stub is still starting, gives false, which startStub's retry
     * loop relies on.
     */
    static boolean post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    @BeforeEach
    void seed() {
        // Cleaning first means rows left by an interrupted earlier run cannot collide with the
        // inserts below.
        clean();
        // The password goes through the database's MD5 function, so the column holds the hash
        // rather than the plain text.
        jdbc.update("INSERT INTO operuser (gh, name, passwd, erpCode, mkt, posrole, randomCode) VALUES ('9001', '张三', MD5('123456'), 'F16E', 'F16S', '1', 'R1')");
        jdbc.update("INSERT INTO posrole (roleid, name, operrange, erpCode) VALUES (1, '收银员', 'ALL', 'F16E')");
        // The terminal's current cashier syjcursyyh is the gh inserted above, which ties terminal
        // P1 to cashier 9001.
        jdbc.update("INSERT INTO syjmain (phKey, erpCode, mkt, syjh, syjcursyyh, syjcleartime) VALUES (160001, 'F16E', 'F16S', 'P1', '9001', '2026-01-02 05:00:00')");
    }

    @AfterEach
    void clean() {
        for (String sql : CLEAN) {
            jdbc.update(sql);
        }
    }
}
