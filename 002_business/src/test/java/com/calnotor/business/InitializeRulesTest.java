/*
 * Drives the initialization and login endpoints through their remote interfaces and checks the
 * numeric retflag that each rule returns. Cases build inputs by editing the INIT, LOGIN and FLOW
 * JSON from InitializeJobsTest with string replace, and change operuser rows through jdbc. Cases
 * that need a cached till call cacheTerminal first; the licence case leaves it uncached. The
 * nested SjgwLine sends login to a server configured with localize.type.initialize=SJGW.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.vo.GetCongfigInVo;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.TestPropertySource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import static org.assertj.core.api.Assertions.assertThat;

/** Unknown terminals, empty required fields, wrong credentials and the licence check (cloud stand-in: refuses) */
class InitializeRulesTest extends InitializeServerTestBase {

    /**
     * Builds the client for /apiInitializeRemoteService.do; it is called afresh at each use.
     */
    InitializationRemoteService init() throws Exception {
        return remote(InitializationRemoteService.class, "/apiInitializeRemoteService.do");
    }

    @Test
    void unknownTerminalIsRefusedWithItsNumber() throws Exception {
        cacheTerminal();
        // Replacing "P1" with "P9" leaves only the terminal number unknown, and the reply echoes
        // that number in retmsg.
        RespBase init = init().initialization(session, JSON.parseObject(InitializeJobsTest.INIT.replace("\"P1\"", "\"P9\""), InitializationInVo.class));
        assertThat(init.getRetflag()).isEqualTo(100002);
        assertThat(init.getRetmsg()).isEqualTo("P9");
        // getConfig applies the same check with code 100002, while login on P9 reports 100010
        // instead.
        RespBase config = init().getConfig(session, JSON.parseObject("{\"erpCode\":\"I02\",\"shopCode\":\"I1\",\"terminalNo\":\"P9\"}", GetCongfigInVo.class));
        assertThat(config.getRetflag()).isEqualTo(100002);
        assertThat(init().login(session, JSON.parseObject(InitializeJobsTest.LOGIN.replace("\"P1\"", "\"P9\""), LoginInVo.class)).getRetflag()).isEqualTo(100010);
    }

    @Test
    void emptyRequiredFieldIsNamed() throws Exception {
        // Deleting the "mkt":"I1", pair, comma included, keeps the JSON valid while leaving mkt
        // out; retmsg must begin with that field's name.
        RespBase init = init().initialization(session, JSON.parseObject(InitializeJobsTest.INIT.replace("\"mkt\":\"I1\",", ""), InitializationInVo.class));
        assertThat(init.getRetflag()).isEqualTo(100001);
        assertThat(init.getRetmsg()).startsWith("mkt");
        // The same rule on getFlowNo, with shopId removed.
        RespBase flow = init().getFlowNo(session, JSON.parseObject(InitializeJobsTest.FLOW.replace("\"shopId\":880201,", ""), GetFlowNoInVo.class));
        assertThat(flow.getRetflag()).isEqualTo(100001);
        assertThat(flow.getRetmsg()).startsWith("shopId");
        // posClearCore is served by a different endpoint and reports the missing erpCode with
        // retflag 3 rather than 100001.
        RespBase clear = remote(SyjMainRemoteService.class, "/syjMainRemoteService.do").posClearCore(session, JSON.parseObject("{\"mkt\":\"I1\",\"syjh\":\"P1\"}"));
        assertThat(clear.getRetflag()).isEqualTo(3);
        assertThat(clear.getRetmsg()).contains("erpCode");
    }

    @Test
    void unknownCashierCannotOpenASale() throws Exception {
        cacheTerminal();
        // Swapping C9001 for C9999 refers to an unknown cashier card; getFlowNo and getFlowNoSmp
        // must both answer 100023.
        GetFlowNoInVo in = JSON.parseObject(InitializeJobsTest.FLOW.replace("C9001", "C9999"), GetFlowNoInVo.class);
        assertThat(init().getFlowNo(session, in).getRetflag()).isEqualTo(100023);
        assertThat(init().getFlowNoSmp(session, in).getRetflag()).isEqualTo(100023);
    }

    @Test
    void wrongCredentialsAreRefused() throws Exception {
        cacheTerminal();
        // A wrong password gives 80040.
        assertThat(init().login(session, JSON.parseObject(InitializeJobsTest.LOGIN.replace("123456", "654321"), LoginInVo.class)).getRetflag()).isEqualTo(80040);
        // Expiring every I02 account makes even correct credentials fail with 80037; checkAndGetGh
        // then has its own refusal, 100026.
        jdbc.update("UPDATE operuser SET maxdate = '2020-01-01' WHERE erpCode = 'I02'");
        assertThat(init().login(session, JSON.parseObject(InitializeJobsTest.LOGIN, LoginInVo.class)).getRetflag()).isEqualTo(80037);
        RespBase gh = init().checkAndGetGh(session, JSON.parseObject("{\"mkt\":\"I1\",\"erpCode\":\"I02\",\"gh\":\"9001\",\"passwd\":\"bad\"}", FindGhIn.class));
        assertThat(gh.getRetflag()).isEqualTo(100026);
    }

    @Test
    void onlineInitializationStopsWhenTheLicenceIsRefused() throws Exception {
        int stubPort;
        // Binds port 0 to obtain a free port, then releases it so the cloud process can claim it;
        // until then nothing listens there.
        try (ServerSocket s = new ServerSocket(0)) {
            stubPort = s.getLocalPort();
        }
        String base = "http://127.0.0.1:" + stubPort;
        // cloudUrl is a static shared across tests, so it is saved here and restored in the
        // finally block.
        String saved = GlobalInfo.cloudUrl;
        GlobalInfo.cloudUrl = base + "/cloud";
        // Setting netType to 1 instead of 0 sends initialization down the online path that
        // consults the licence service.
        InitializationInVo in = JSON.parseObject(InitializeJobsTest.INIT.replace("\"netType\":\"0\"", "\"netType\":\"1\""), InitializationInVo.class);
        // no licence service answering: the check fails closed
        assertThat(init().initialization(session, in).getRetflag()).isEqualTo(100036);
        File stub = new File("../stubs/cloud/CloudStub.java");
        // Runs the single-file source with the java launcher from the current java.home, passing
        // the chosen port.
        Process cloud = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", stub.getPath(), String.valueOf(stubPort)).inheritIO().start();
        try {
            // Polls /admin up to 100 times at 100 ms intervals, about ten seconds; if it never
            // answers, the assertions still run.
            for (int i = 0; i < 100 && !up(base + "/admin"); i++) {
                Thread.sleep(100);
            }
            // With the service answering, the refusal comes back as retflag 1 carrying its text.
            RespBase online = init().initialization(session, in);
            assertThat(online.getRetflag()).isEqualTo(1);
            assertThat(online.getRetmsg()).isEqualTo("licence refused");
            // without the till's cache, getFlowNoSmp initializes it first: the refusal stops the sale
            RespBase smp = init().getFlowNoSmp(session, JSON.parseObject(InitializeJobsTest.FLOW, GetFlowNoInVo.class));
            assertThat(smp.getRetflag()).isEqualTo(100006);
            // Both flow calls must stop at 100006 and leave nothing cached under CACHE.
            assertThat(init().getFlowNo(session, JSON.parseObject(InitializeJobsTest.FLOW, GetFlowNoInVo.class)).getRetflag()).isEqualTo(100006);
            assertThat(redisUtil.get(CACHE)).isNullOrEmpty();
        } finally {
            GlobalInfo.cloudUrl = saved;
            // destroy ends the cloud process even when an assertion fails.
            cloud.destroy();
        }
    }

    /** The SJGW line keeps, of a staff number's accounts, those of the lowest level, and checks the password of the one it logs in */
    @Nested
    @TestPropertySource(properties = "localize.type.initialize=SJGW")
    class SjgwLine {
        /**
         * Port of the SJGW-configured server, copied into port before each test so the inherited
         * remote calls reach it.
         */
        @LocalServerPort
        int sjgwPort;

        @BeforeEach
        void callTheSjgwServer() {
            port = sjgwPort;
        }

        @Test
        void duplicateStaffNumberLogsInWithThePasswordOfTheAccountItReturns() throws Exception {
            cacheTerminal();
            // Raises the existing I02 accounts to level 5 and adds a second 9001 account at level
            // 1 with a different password and card, so the lowest-level rule picks the new row.
            jdbc.update("UPDATE operuser SET level = 5 WHERE erpCode = 'I02'");
            jdbc.update("INSERT INTO operuser (gh, name, passwd, erpCode, mkt, posrole, statu, cardno, isloginpos, maxdate, level) VALUES "
                    + "('9001', '李四', UPPER(MD5('654321')), 'I02', 'I1', '881', '1', 'C9002', 'Y', '2099-12-31', 1)");
            // The original password now fails with 80040, showing the check uses the passwd of the
            // account that is returned.
            assertThat(init().login(session, JSON.parseObject(InitializeJobsTest.LOGIN, LoginInVo.class)).getRetflag()).isEqualTo(80040);
            RespBase login = init().login(session, JSON.parseObject(InitializeJobsTest.LOGIN.replace("123456", "654321"), LoginInVo.class));
            assertThat(login.getRetflag()).isZero();
            // The returned operuser's name shows which of the two rows logged in.
            assertThat(((JSONObject) JSON.toJSON(login.getData())).getJSONObject("operuser").getString("name")).isEqualTo("李四");
        }
    }

    /**
     * Returns true only on HTTP 200; refused connections and other errors return false, so the
     * polling loop keeps waiting.
     */
    private static boolean up(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
