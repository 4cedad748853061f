/*
 * Calls each job of the Initialize server once through its remote client and checks the answers
 * against rows and cache entries the tests write first. A test posts one of the shared JSON
 * bodies, reads the RespBase or ServiceResponse that comes back, and then confirms side effects in
 * the database with jdbc. Tests that need the till's settings cached call cacheTerminal before the
 * job. Tests whose job reaches another server first set the inherited peer, a lambda that answers
 * each forwarded call by its method name. The fields session, jdbc, redisUtil, CACHE and peer are
 * inherited from the base class and shared by every test.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.request.FindGhIn;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.PosRoleRemoteService;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.service.TempCardRelationRemoteService;
import com.calnotor.business.service.TestRemoteService;
import com.calnotor.business.vo.GetCongfigInVo;
import com.calnotor.business.vo.GetFlowNoInVo;
import com.calnotor.business.vo.InitializationInVo;
import com.calnotor.business.vo.LoginInVo;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/** One call per job of the Initialize server, answered from the rows the test made */
class InitializeJobsTest extends InitializeServerTestBase {

    /**
     * Names terminal P1 of shop I1 under erpCode I02. These are the keys that the rows and SQL
     * filters of every test below use.
     */
    static final String INIT = "{\"command_id\":\"INIT\",\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\",\"ipAddress\":\"10.0.0.9\",\"netType\":\"0\"}";
    /**
     * Cashier 9001 logging in with password 123456 on that terminal. The several-rows test swaps
     * the password with String.replace, so the text 123456 must occur only once in this body.
     */
    static final String LOGIN = "{\"command_id\":\"LOGIN\",\"gh\":\"9001\",\"passwd\":\"123456\",\"mkt\":\"I1\",\"syjh\":\"P1\",\"erpCode\":\"I02\",\"empLoginType\":\"0\",\"entId\":\"0\"}";
    /**
     * Sale header for the flow-number jobs. terminalOperator C9001 is the card number that
     * checkAndGetGh returns for cashier 9001. shopCode I1 and terminalNo P1 are the pair that the
     * flow number is asserted to contain.
     */
    static final String FLOW = "{\"scheduleCode\":\"1\",\"terminalOperator\":\"C9001\",\"terminalNo\":\"P1\",\"saleDate\":\"2026-12-12\",\"orderType\":\"1\",\"terminalSno\":\"1\","
            + "\"channel\":\"POS\",\"shopCode\":\"I1\",\"shopId\":880201,\"shopName\":\"测试店\",\"erpCode\":\"I02\",\"entId\":0,\"precisionMode\":\"2\",\"flag\":\"0\"}";

    /**
     * Every test reaches the Initialize server through this client on the given path. It is asked
     * for anew at each use, so no test holds a client between calls.
     */
    InitializationRemoteService init() throws Exception {
        return remote(InitializationRemoteService.class, "/apiInitializeRemoteService.do");
    }

    @Test
    void initializationReturnsTheTillsSettings() throws Exception {
        // The till has no cached settings here, so initialization has to answer from the rows
        // alone.
        RespBase<JSONObject> resp = init().initialization(session, JSON.parseObject(INIT, InitializationInVo.class));
        assertThat(resp.getRetflag()).isZero();
        // The payload is read back through its string form, so the assertions below work on plain
        // JSON whatever type getData returns.
        JSONObject data = JSON.parseObject(String.valueOf(resp.getData()));
        assertThat(data.getString("mktgroupcode")).isEqualTo("G1");
        assertThat(data.getJSONObject("syjmain").getLong("phKey")).isEqualTo(880001L);
        assertThat(data.getJSONObject("mktinfo").getString("shopName")).isEqualTo("测试店");
        assertThat(data.getJSONObject("sysparainfo").getString("basePaymentCode")).isEqualTo("01");
        assertThat(data.getJSONObject("sysparainfo").getBoolean("isBF")).isTrue();
        // Besides answering, initialization writes status 1 onto the terminal's row, which is read
        // straight from syjmain.
        assertThat(jdbc.queryForObject("SELECT syjcurstatus FROM syjmain WHERE phKey = 880001", String.class)).isEqualTo("1");
    }

    @Test
    void cashierLogsInAndIsFoundByNumberOrCard() throws Exception {
        // Login needs the till's settings cached before it runs.
        cacheTerminal();
        RespBase login = init().login(session, JSON.parseObject(LOGIN, LoginInVo.class));
        assertThat(login.getRetflag()).isZero();
        JSONObject data = (JSONObject) JSON.toJSON(login.getData());
        assertThat(data.getJSONObject("posrole").getLong("roleid")).isEqualTo(881L);
        // The answer echoes the cashier row but masks the password as six stars.
        assertThat(data.getJSONObject("operuser").getString("passwd")).isEqualTo("******");

        // Finds the same cashier by number and password; the card number it returns is the one
        // that the empower call below looks up.
        RespBase gh = init().checkAndGetGh(session, JSON.parseObject("{\"mkt\":\"I1\",\"erpCode\":\"I02\",\"gh\":\"9001\",\"passwd\":\"123456\"}", FindGhIn.class));
        assertThat(((JSONObject) JSON.toJSON(gh.getData())).getJSONObject("operuser").getString("cardno")).isEqualTo("C9001");

        // empower returns a JSONObject directly, not a RespBase, and finds the cashier from the
        // card number alone.
        JSONObject empower = init().empower(session, JSON.parseObject("{\"mkt\":\"I1\",\"erpCode\":\"I02\",\"cardno\":\"C9001\"}", OperUserIn.class));
        assertThat(empower.getJSONObject("operuser").getString("gh")).isEqualTo("9001");
        assertThat(empower.getJSONObject("posrole").getString("name")).isEqualTo("收银员");
    }

    @Test
    void cashierWithSeveralRowsLogsInAsTheRowOfTheLowestLevel() throws Exception {
        cacheTerminal();
        // Raising every existing I02 cashier to level 2 leaves the row inserted next, at level 1,
        // as the only lowest-level row.
        jdbc.update("UPDATE operuser SET level = 2 WHERE erpCode = 'I02'");
        // Second row for the same gh 9001, with its own name and password. The password is stored
        // as the upper-case MD5 hex of 654321, so only the changed login below matches it.
        jdbc.update("INSERT INTO operuser (gh, name, passwd, erpCode, mkt, posrole, statu, cardno, isloginpos, maxdate, level) VALUES "
                + "('9001', '李四', UPPER(MD5('654321')), 'I02', 'I1', '881', '1', 'C9001', 'Y', '2099-12-31', 1)");
        // Logs in with 654321 in place of 123456, which matches the level-1 row; the name asserted
        // next proves that row was chosen.
        RespBase login = init().login(session, JSON.parseObject(LOGIN.replace("123456", "654321"), LoginInVo.class));
        assertThat(login.getRetflag()).isZero();
        assertThat(((JSONObject) JSON.toJSON(login.getData())).getJSONObject("operuser").getString("name")).isEqualTo("李四");
    }

    @Test
    void flowNumbersOpenASaleWithTheBasePayment() throws Exception {
        cacheTerminal();
        GetFlowNoInVo in = JSON.parseObject(FLOW, GetFlowNoInVo.class);
        // getData is cast to CacheModel, the shape that getFlowNo returns.
        CacheModel model = (CacheModel) init().getFlowNo(session, in).getData();
        // The flow number carries shop I1 followed by terminal P1.
        assertThat(model.getFlowNo()).contains("I1P1");
        // The sale opens with pay code 01, the same code that initialization reports as
        // basePaymentCode.
        assertThat(model.getPayMode().getPayCode()).isEqualTo("01");
        assertThat(model.getCurSyyInfo().getGh()).isEqualTo("9001");
        assertThat(model.getOrder().getSysPara().isBF()).isTrue();

        // The same input posted to getFlowNoSmp must fill the order's shop code and the cashier's
        // name as well.
        CacheModel smp = (CacheModel) init().getFlowNoSmp(session, in).getData();
        assertThat(smp.getOrder().getShopCode()).isEqualTo("I1");
        assertThat(smp.getCurSyyInfo().getName()).isEqualTo("张三");
    }

    @Test
    void initializationListsThePayInModesWithTheFlagsOfTheirMethods() throws Exception {
        // Payment method 880301 gets overflowFlag 1 and changeFlag 0, and the answer is expected
        // to show them as Y and N.
        jdbc.update("UPDATE paymentmethod SET entId = 0, status = 1, overflowFlag = 1, changeFlag = 0 WHERE pmid = 880301");
        // A pay-in template for market group G1, the group that initialization reports for this
        // till, so its modes are listed.
        jdbc.update("INSERT INTO payintemplate (ph_key, templateName, statu, entId, erpCode, mktgroupcode) VALUES (880701, '缴款1', '1', 0, 'I02', 'G1')");
        // Pay-in mode J1 under that template pays with code 01, which ties it to payment method
        // 880301.
        jdbc.update("INSERT INTO payinmode (phKey, templateId, code, name, paycode, statu) VALUES (880711, 880701, 'J1', '现金缴款', '01', '1')");
        RespBase<JSONObject> resp = init().initialization(session, JSON.parseObject(INIT, InitializationInVo.class));
        assertThat(resp.getRetflag()).isZero();
        JSONObject method = JSON.parseObject(String.valueOf(resp.getData())).getJSONArray("payinmode").getJSONObject(0).getJSONObject("paymentMethod");
        assertThat(method.getString("overflowFlag")).isEqualTo("Y");
        assertThat(method.getString("changeFlag")).isEqualTo("N");
        // recordFlag is not set by this test and is expected as N.
        assertThat(method.getString("recordFlag")).isEqualTo("N");
    }

    @Test
    void getConfigAnswersTheTerminalsDeviceSettings() throws Exception {
        // getConfig echoes the terminal number and the cloud path it was given; no cache entry is
        // set beforehand.
        RespBase<JSONObject> resp = init().getConfig(session, JSON.parseObject("{\"erpCode\":\"I02\",\"shopCode\":\"I1\",\"terminalNo\":\"P1\",\"cloudEnvironmentPath\":\"http://c\"}", GetCongfigInVo.class));
        assertThat(resp.getRetflag()).isZero();
        JSONObject data = (JSONObject) JSON.toJSON(resp.getData());
        assertThat(data.getString("syjh")).isEqualTo("P1");
        assertThat(data.getString("cloudEnvironmentPath")).isEqualTo("http://c");
    }

    @Test
    void addStoresAPayInWithItsLines() throws Exception {
        cacheTerminal();
        // Head cash 100 is split into two lines of 60 and 40. The body is parsed without a target
        // class, so the job receives a JSONObject.
        ServiceResponse resp = init().add(session, JSON.parseObject("{\"mkt\":\"I1\",\"syjh\":\"P1\",\"payinhead\":{\"mkt\":\"I1\",\"syjh\":\"P1\",\"erpCode\":\"I02\",\"cash\":100,\"cashier\":\"9001\"},"
                + "\"payindetail\":[{\"amountTotal\":60,\"erpCode\":\"I02\"},{\"amountTotal\":40,\"erpCode\":\"I02\"}]}"));
        assertThat(resp.getReturncode()).isEqualTo("0");
        // The stored head total is 100, equal to both the cash and the sum of the lines.
        assertThat(jdbc.queryForObject("SELECT total FROM payinhead WHERE erpCode = 'I02'", Double.class)).isEqualTo(100.0);
        // Lines are numbered in request order from 1, giving rows 1 and 2.
        assertThat(jdbc.queryForList("SELECT rowNo FROM payindetail WHERE erpCode = 'I02' ORDER BY rowNo", Integer.class)).containsExactly(1, 2);
    }

    @Test
    void temporaryPayInTotalsItsLinesUnderTheirPayInKinds() throws Exception {
        // The terminal row is given entId 0, the same entId that the cached syjmain below carries.
        jdbc.update("UPDATE syjmain SET entId = 0 WHERE phKey = 880001");
        List<Object> logs = new ArrayList<>();
        // Held in a one-element array so the lambda can switch the log from unreadable to readable
        // partway through the test.
        boolean[] logDown = {true};
        peer = (p, m, a) -> switch (m.getName()) { // the Function server: no clearing time yet, the till's pay-in log
            case "getClearTime" -> "";
            case "getMaxPreCount" -> 0L;
            // Each entity that the server saves is kept, and becomes the todayhistory answered
            // once the log can be read.
            case "saveEntity" -> logs.add(a[0]) ? 1 : 0;
            case "onInsert" -> true;
            case "getTemporaryPayLog" -> {
                if (logDown[0]) throw new IllegalStateException("pay-in log unreadable");
                // Once logDown[0] is false the log answers with every entity saved so far.
                yield new RespBase(Code.SUCCESS, new JSONObject(Map.of("todayhistory", logs)));
            }
            default -> throw new UnsupportedOperationException(m.getName());
        };
        // behind the licence check (its stand-in refuses): the till's settings as getFlowNoSmp caches them, then the cashier logs in
        redisUtil.set(CACHE, "{\"syjmain\":{\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\",\"syjgroup\":\"SG1\",\"entId\":0},"
                + "\"syspara\":[{\"code\":\"BBFS\",\"paravalue\":\"01\"},{\"code\":\"ISBF\",\"paravalue\":\"Y\"}],\"sysparainfo\":{},"
                + "\"payinmode\":[{\"paycode\":\"01\"},{\"paycode\":\"05\"}],"
                + "\"payindiffmode\":[{\"payCode\":\"01\",\"payType\":\"1\"},{\"payCode\":\"05\",\"payType\":\"4\"}]}", 120);
        // Login must succeed first, so the cashier is known when the pay-in is taken.
        assertThat(init().login(session, JSON.parseObject(LOGIN, LoginInVo.class)).getRetflag()).isZero();
        SyjMainRemoteService syj = remote(SyjMainRemoteService.class, "/syjMainRemoteService.do");
        String in = "{\"authsyyh\":\"9001\",\"syjcurcashje\":\"0\",\"syjpaycashje\":\"20\","
                + "\"payinhead\":{\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\",\"cashier\":\"9001\",\"creator\":\"9001\",\"payInCode\":\"IP1\",\"sourceType\":\"1\"},"
                + "\"payindetail\":[{\"payInCode\":\"01\",\"amountTotal\":15},{\"payInCode\":\"05\",\"amountTotal\":5}]}";
        // a refused pay-in keeps none of its lines: the terminal's row is missing, then the pay-in log cannot be read
        jdbc.update("UPDATE syjmain SET syjh = 'P0' WHERE phKey = 880001");
        // With the terminal renamed to P0, no syjmain row matches P1 and the job answers 10044.
        assertThat(syj.TemporaryPay(session, JSON.parseObject(in)).getRetflag()).isEqualTo(10044);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM payindetail WHERE erpCode = 'I02'", Integer.class)).isZero();
        jdbc.update("UPDATE syjmain SET syjh = 'P1' WHERE phKey = 880001");
        // The terminal is back, but the peer still throws on getTemporaryPayLog, so the answer is
        // again 10044.
        assertThat(syj.TemporaryPay(session, JSON.parseObject(in)).getRetflag()).isEqualTo(10044);
        // The failed attempt leaves syjpaycount unset and writes no detail lines.
        assertThat(jdbc.queryForObject("SELECT syjpaycount FROM syjmain WHERE phKey = 880001", Long.class)).isNull();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM payindetail WHERE erpCode = 'I02'", Integer.class)).isZero();
        logDown[0] = false;
        // Third attempt with the log readable; the same input now succeeds.
        RespBase pay = syj.TemporaryPay(session, JSON.parseObject(in));
        assertThat(pay.getRetflag()).isZero();
        Map<String, Object> head = jdbc.queryForMap("SELECT cash, ecard, total, creator FROM payinhead WHERE erpCode = 'I02'");
        // containsEntry compares BigDecimal with equals, so the scale must match too: 15.0000, not
        // 15.
        assertThat(head).containsEntry("cash", new BigDecimal("15.0000")).containsEntry("ecard", new BigDecimal("5.0000"))
                .containsEntry("total", new BigDecimal("20.0000")).containsEntry("creator", "张三");
    }

    @Test
    void clearingReportsAnswerTheOrderServersDayTotals() throws Exception {
        cacheTerminal();
        // Collects every report query that the Order server receives, so the keys sent can be
        // checked after both calls.
        List<JSONObject> asked = new ArrayList<>();
        peer = (p, m, a) -> switch (m.getName()) { // the Function server's pay-in sums, the Order server's report of the day
            case "getTotalPreje", "getTotalPay" -> BigDecimal.ZERO;
            case "searchTerminalReport" -> {
                JSONObject in = (JSONObject) a[1];
                // Rejects a query missing any of these five keys, so the asserted totals only come
                // back when all of them were sent.
                ParamValidateUtil.paramCheck((ServiceSession) a[0], in, "createDate", "busiTakeMarketCode", "terminalOperator", "erpCode", "searchType");
                asked.add(in);
                // searchType 1 gets the shop totals (3 sales, 157.5); any other value gets the
                // cashier totals (2 sales, 150.5).
                boolean shop = in.getIntValue("searchType") == 1;
                yield new RespBase(Code.SUCCESS, JSON.parseObject("{\"totalSaleCnt\":" + (shop ? 3 : 2) + ",\"totalSaleAmt\":" + (shop ? 157.5 : 150.5)
                        + ",\"payReport\":[{\"payName\":\"舍入调整\",\"totalCnt\":0,\"totalAmt\":0}]}"));
            }
            default -> throw new UnsupportedOperationException(m.getName());
        };
        SyjMainRemoteService service = remote(SyjMainRemoteService.class, "/syjMainRemoteService.do");
        JSONObject in = JSON.parseObject("{\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\",\"syjcursyyh\":\"9001\"}");
        // The whole-till report is expected with 157.5, so it must ask with searchType 1.
        assertThat(((JSONObject) JSON.toJSON(service.posClearReport(session, in).getData())).getBigDecimal("totalSaleAmt")).isEqualByComparingTo("157.5");
        // The cashier report is expected with 150.5, so it asks with another searchType.
        assertThat(((JSONObject) JSON.toJSON(service.posClearByManReport(session, in).getData())).getBigDecimal("totalSaleAmt")).isEqualByComparingTo("150.5");
        // Every query sent must carry shop I1, erpCode I02 and a createDate starting with today's
        // date. For example, a call on 2025-03-04 must yield I1I022025-03-04.
        assertThat(asked).extracting(q -> q.getString("busiTakeMarketCode") + q.getString("erpCode") + q.getString("createDate").substring(0, 10))
                .containsOnly("I1I02" + LocalDate.now());
    }

    @Test
    void searchReadsAPayInBackWithTheCurrencyOfEachLine() throws Exception {
        // Cached pay mode 01 has currencyFlag 1; code 02 has no cached mode.
        redisUtil.set(CACHE, "{\"syjmain\":{\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\"},\"paymode\":[{\"code\":\"01\",\"currencyFlag\":\"1\"}]}", 120);
        jdbc.update("INSERT INTO payinhead (payInId, payInCode, mkt, syjh, cashier, total, erpCode) VALUES (880401, '77', 'I1', 'P1', '9001', 100, 'I02')");
        jdbc.update("INSERT INTO payindetail (payInDetailId, payInHeadId, payInCode, rowNo, amountTotal, erpCode) VALUES "
                + "(880411, 880401, '01', 1, 60, 'I02'), (880412, 880401, '02', 2, 40, 'I02')");
        // The head id goes in as a string; the search must still find head 880401 and its two
        // lines.
        RespBase resp = init().search(session, JSON.parseObject("{\"payInHeadId\":\"880401\",\"mkt\":\"I1\",\"syjh\":\"P1\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject data = (JSONObject) JSON.toJSON(resp.getData());
        assertThat(data.getJSONObject("payinhead").getString("cashier")).isEqualTo("9001");
        assertThat(data.getJSONArray("payindetail")).extracting(d -> (Object) ((Map<?, ?>) d).get("currencyFlag")).containsExactly("1", null);
        assertThat(data.getIntValue("total_results")).isEqualTo(2);
    }

    @Test
    void tillRereadsItsSettingsAndParameters() throws Exception {
        // An extension row for terminal 880001, expected to appear as a plain printerPort field on
        // the returned syjmain.
        jdbc.update("INSERT INTO syjmainextinfo (syjmainid, erpCode, code, value) VALUES (880001, 'I02', 'printerPort', 'COM3')");
        // Points the terminal at pay template IPT1, inserted below, whose only item is pay code
        // 01.
        jdbc.update("UPDATE syjmain SET syjpaytemplet = 'IPT1' WHERE phKey = 880001");
        jdbc.update("UPDATE paymentmethod SET posAbleFlag = 1, status = 1 WHERE pmid = 880301");
        // Template IPT1 of shop I1, holding payment method 01.
        jdbc.update("INSERT INTO paytemplate (templateId, templateCode, templateName, erpCode, mkt, status) VALUES (880601, 'IPT1', '模板1', 'I02', 'I1', '1')");
        jdbc.update("INSERT INTO paytemplateitem (itemId, templateId, paycode, dispseqno, level, folderFlag) VALUES (880611, 880601, '01', 1, 1, 0)");
        // SHOP1 belongs to market I1 and OTHER to market I9. Only SHOP1 should come back for I1
        // from getSyspara.
        jdbc.update("INSERT INTO syspara (phKey, code, paravalue, erpCode, status, mkt, templateType) VALUES "
                + "(880103, 'SHOP1', 'S', 'I02', 'Y', 'I1', '2'), (880104, 'OTHER', 'O', 'I02', 'Y', 'I9', '2')");
        // Rebuilds the cached settings for terminal P1 and cashier 9001 from the rows.
        RespBase<JSONObject> cache = init().reSaveCacheModel(session, JSON.parseObject("{\"erpCode\":\"I02\",\"shopCode\":\"I1\",\"terminalNo\":\"P1\",\"terminalOperator\":\"9001\"}"));
        assertThat(cache.getRetflag()).isZero();
        JSONObject data = (JSONObject) JSON.toJSON(cache.getData());
        assertThat(data.getString("mktgroupcode")).isEqualTo("G1");
        assertThat(data.getJSONObject("syjmain").getString("printerPort")).isEqualTo("COM3");
        assertThat(data.getJSONObject("sysparainfo").getString("basePaymentCode")).isEqualTo("01");
        assertThat(data.getJSONObject("mktinfo").getString("shopName")).isEqualTo("测试店");
        assertThat(data.getJSONObject("operuser").getString("name")).isEqualTo("张三");
        // Only template item 01 is set up, so the pay modes list exactly one name.
        assertThat(data.getJSONArray("paymode")).extracting(m -> ((JSONObject) m).getString("name")).containsExactly("现金");

        RespBase paras = init().getSyspara(session, JSON.parseObject("{\"erpCode\":\"I02\",\"mkt\":\"I1\"}"));
        // ISBF and BBFS come from the existing rows; SHOP1 is added by this test, and OTHER of
        // market I9 is left out.
        assertThat(((List<?>) paras.getData())).extracting(p -> ((JSONObject) JSON.toJSON(p)).getString("code")).containsExactlyInAnyOrder("ISBF", "BBFS", "SHOP1");
    }

    @Test
    void couponKindFindsItsPaymentCode() throws Exception {
        jdbc.update("INSERT INTO fdccouponrelation (fcId, erpCode, code, payCode, payName) VALUES (880501, 'I02', 'B7', '0507', '商场券')");
        // getCouponPayCode answers a JSONObject; bond code B7 maps through the inserted row to pay
        // code 0507.
        assertThat(init().getCouponPayCode(session, JSON.parseObject("{\"erpCode\":\"I02\",\"bondCode\":\"B7\"}")).getString("couponPayCode")).isEqualTo("0507");
        // An unknown bond code yields an empty string, not null.
        assertThat(init().getCouponPayCode(session, JSON.parseObject("{\"erpCode\":\"I02\",\"bondCode\":\"B8\"}")).getString("couponPayCode")).isEmpty();
    }

    @Test
    void getTokenRegistersTheTillWithTheAppKeyOfItsMbkey() throws Exception {
        // The cached MBKEY holds K1,S1; the stub started below is given key K1 and secret S1.
        redisUtil.set(CACHE, "{\"syspara\":[{\"code\":\"MBKEY\",\"paravalue\":\"K1,S1\"}]}", 120);
        int stubPort;
        // Port 0 asks the system for a free port. The socket is closed at once so the stub process
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            stubPort = s.getLocalPort();
        }
        // mburl is a static global, so it is saved here and restored in finally for the tests that
        // follow.
        String saved = GlobalInfo.mburl;
        // The stub gets its port, an admin URL on that port, and the key pair it should expect.
        Process klxy = startStub("klxy/KlxyStub.java", stubPort, "http://127.0.0.1:" + stubPort + "/admin/data", "key,K1;S1");
        try {
            GlobalInfo.mburl = "http://127.0.0.1:" + stubPort;
            RespBase resp = init().getToken(session, JSON.parseObject("{\"shopCode\":\"I1\",\"terminalNo\":\"P1\"}"));
            assertThat(resp.getRetflag()).isZero();
            // Only a non-blank token is checked, not its value.
            assertThat(((JSONObject) JSON.toJSON(resp.getData())).getString("token")).isNotBlank();
        } finally {
            GlobalInfo.mburl = saved;
            klxy.destroy();
        }
    }

    @Test
    void posRoleListsTheRolesOfTheCompany() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("erpCode", "I02");
        // Lists the roles whose erpCode is I02 and expects exactly one.
        List<Posrole> roles = remote(PosRoleRemoteService.class, "/posRoleRemoteService.do").listByMap(query);
        assertThat(roles).extracting(Posrole::getName).containsExactly("收银员");
    }

    @Test
    void syjMainUpdatesAndReadsTheTerminal() throws Exception {
        SyjMainRemoteService service = remote(SyjMainRemoteService.class, "/syjMainRemoteService.do");
        Syjmain change = JSON.parseObject("{\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\",\"syjcursyyh\":\"9001\"}", Syjmain.class);
        // Updates the terminal found by erpCode, mkt and syjh, setting its current cashier to
        // 9001.
        assertThat(service.updateByMKTAndSYJH(change)).isTrue();
        // Reading the same terminal back must show cashier 9001.
        assertThat(service.getSyj(JSON.parseObject("{\"erpCode\":\"I02\",\"mkt\":\"I1\",\"syjh\":\"P1\"}")).getSyjcursyyh()).isEqualTo("9001");
    }

    @Test
    void tempCardRelationUpdatesByCardNumber() throws Exception {
        jdbc.update("INSERT INTO tempcardrelation (tempcode, gh, statu, mkt, erpCode) VALUES ('ITC1', '9001', 1, 'I1', 'I02')");
        TempCardRelationRemoteService service = remote(TempCardRelationRemoteService.class, "/tempCardRelationRemoteService.do");
        // Finds the row by tempcode ITC1 and moves it from gh 9001 to 9002.
        assertThat(service.updateBycardno(JSON.parseObject("{\"tempcode\":\"ITC1\",\"gh\":\"9002\"}", Tempcardrelation.class))).isTrue();
        assertThat(jdbc.queryForObject("SELECT gh FROM tempcardrelation WHERE tempcode = 'ITC1'", String.class)).isEqualTo("9002");
        // A tempcode that matches no row makes the update answer false.
        assertThat(service.updateBycardno(JSON.parseObject("{\"tempcode\":\"NONE\",\"gh\":\"9002\"}", Tempcardrelation.class))).isFalse();
    }

    @Test
    void testServiceReadsTheTestTable() throws Exception {
        jdbc.update("INSERT INTO test (tname) VALUES ('X')");
        // The expected string joins the argument a and the inserted tname X in the job's own
        // format.
        assertThat(remote(TestRemoteService.class, "/apiTestRemoteService.do").getTestName("a")).isEqualTo("a=====>a=====>X100100");
    }
}
