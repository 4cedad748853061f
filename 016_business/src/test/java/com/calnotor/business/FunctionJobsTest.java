/*
 * Each test calls one Function server remote service through a Hessian client that the inherited
 * remote helper binds to the service path, using the inherited session. Inputs are built as JSON,
 * and the test checks the returned RespBase, map or list. Some tests also read or seed tables
 * through the inherited jdbc template. The last test replaces two client fields inside the CRM
 * service bean with Hessian clients aimed at a local HttpServer, and puts the originals back in a
 * finally block.
 */
package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.CheckPlanModelPageVO;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.model.CheckPlanDetailModel;
import com.calnotor.business.model.PosOperLogModel;
import com.calnotor.business.service.CheckPlanRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.PosWorkAcountRemoteService;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.RebateCodeHeadRemoteService;
import com.calnotor.business.service.SkpCouponRemoteService;
import com.calnotor.business.service.SkpCrmInfoRemoteService;
import com.calnotor.business.service.SkpVipRemoteService;
import com.calnotor.business.service.remote.SkpCrmInfoRemoteServiceImpl;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import com.calnotor.business.service.SyjCashLogRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.vo.FindOperUserInVo;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * One call per Function server job, through Hessian, on rows the test makes.
 */
class FunctionJobsTest extends FunctionServerTestBase {

    /**
     * Shared terminal identity; every use parses a fresh JSONObject from it, so keys added in one
     * call never leak into another.
     */
    static final String TERMINAL = "{\"erpCode\":\"F16E\",\"mkt\":\"F16S\",\"syjh\":\"P1\"}";

    @Test
    void functionFindsOperatorWithRoleRange() throws Exception {
        // This test inserts no rows, so the expected name and role range depend on data already
        // present for code 9001 under F16E/F16S.
        FindOperUserInVo in = new FindOperUserInVo();
        in.setErpCode("F16E");
        in.setShopCode("F16S");
        in.setAuthCode("9001");
        in.setType(1);
        // A retflag of zero is treated as success, and only then is the data cast to OperUserOut.
        RespBase resp = remote(FunctionRemoteService.class, "/apiFunctionRemoteService.do").getOperUser(session, in);
        assertThat(resp.getRetflag()).isZero();
        OperUserOut oper = (OperUserOut) resp.getData();
        assertThat(oper.getOperuser().getName()).isEqualTo("张三");
        assertThat(oper.getPosrole().getOperrange()).isEqualTo("ALL");
    }

    @Test
    void posWorkLogStoresAndReturnsLatestLog() throws Exception {
        PosWorkLogRemoteService service = remote(PosWorkLogRemoteService.class, "/apiPosWorkLogRemoteService.do");
        JSONObject log = JSON.parseObject(TERMINAL);
        // putAll merges the log fields onto the terminal keys, giving one flat row stamped 10:00.
        log.putAll(JSON.parseObject("{\"syyh\":\"9001\",\"logtype\":\"1\",\"logdesc\":\"收银员登录\",\"updateDate\":\"2026-01-02 10:00:00\"}"));
        assertThat(service.onInsert(log)).isTrue();
        JSONObject query = JSON.parseObject(TERMINAL);
        // The query time of 09:00 is earlier than the stored 10:00, and the test expects that
        // later log to come back.
        query.put("updateDate", "2026-01-02 09:00:00");
        assertThat(service.queryByUpdateDate(query)).containsEntry("logdesc", "收银员登录");
    }

    @Test
    void posWorkLogBatchOfNoRowsSavesNothing() throws Exception {
        PosWorkLogRemoteService service = remote(PosWorkLogRemoteService.class, "/apiPosWorkLogRemoteService.do");
        // An empty list is still expected to report true rather than fail.
        assertThat(service.saveBatch(JSON.parseObject("{\"list\":[]}"))).isTrue();
    }

    @Test
    void posOperLogsBuiltTogetherKeepTheirOwnKeys() throws Exception {
        JSONObject param = JSON.parseObject("{\"erpCode\":\"F16E\",\"moduleCode\":\"sale\",\"operType\":\"1\",\"operator\":\"9001\"}");
        // Five models are built back to back from the same parameters, so only their generated
        // keys can tell them apart.
        PosOperLogModel[] logs = new PosOperLogModel[5];
        for (int i = 0; i < logs.length; i++) {
            logs[i] = new PosOperLogModel().buildPosOperLogModel(param, "P1");
        }
        PosWorkLogRemoteService service = remote(PosWorkLogRemoteService.class, "/apiPosWorkLogRemoteService.do");
        for (PosOperLogModel log : logs) {
            assertThat(service.savePosOperLog(log)).isTrue();
        }
        // Five distinct ph_key values for five saves means no two models built in the loop
        // received the same key.
        assertThat(jdbc.queryForObject("SELECT COUNT(DISTINCT ph_key) FROM posoperlog WHERE erpCode = 'F16E'", Integer.class)).isEqualTo(logs.length);
    }

    @Test
    void posWorkAcountCountsByOperatorAndType() throws Exception {
        PosWorkAcountRemoteService service = remote(PosWorkAcountRemoteService.class, "/apiPosWorkAcountRemoteService.do");
        // Two identical rows with log type 23 are inserted, so grouping should fold them into one
        // entry.
        for (int i = 0; i < 2; i++) {
            JSONObject row = JSON.parseObject(TERMINAL);
            row.putAll(JSON.parseObject("{\"syyh\":\"9001\",\"logtype\":\"23\",\"logdesc\":\"删除单品\"}"));
            assertThat(service.onInsert(row)).isTrue();
        }
        // One group is expected, with logType "23" and a count of 2; count is read through Number
        // so the integer width does not matter.
        List<Map> counts = service.countPosWork(session, JSON.parseObject(TERMINAL));
        assertThat(counts).hasSize(1);
        assertThat(counts.get(0).get("logType")).isEqualTo("23");
        assertThat(((Number) counts.get(0).get("count")).intValue()).isEqualTo(2);
    }

    @Test
    void rebateSearchListsShopActivities() throws Exception {
        // The values fill every column in table order, so a change to the table's columns breaks
        // this insert; the validity range spans the run day.
        jdbc.update("INSERT INTO rebatecodehead VALUES ('TH1', 'B1', 'F16E', '学子卡', 0.9, '2020-01-01', '2099-01-01', 'Y')");
        // This links head TH1 to shop F16S, which is what lets the search by mkt find it.
        jdbc.update("INSERT INTO rebatecodemfid VALUES ('TH1', 'F16S')");
        RespBase resp = remote(RebateCodeHeadRemoteService.class, "/apiRebateCodeHeadRemoteService.do")
                .search(session, JSON.parseObject("{\"erpCode\":\"F16E\",\"mkt\":\"F16S\"}"));
        // toJSON turns the returned bean into JSON keys, so fields can be read by name without
        // knowing its class.
        JSONObject out = (JSONObject) JSON.toJSON(resp.getData());
        assertThat(out.getIntValue("total_results")).isEqualTo(1);
        assertThat(out.getJSONArray("rebatecodehead").getJSONObject(0).getDouble("rhrate")).isEqualTo(0.9);
    }

    @Test
    void countCashLogGroupsByStatusSinceClearAndPerCashier() throws Exception {
        // Row 160004 falls before the clear time of 05:00, so it is left out. Otherwise the status
        // 3 total below would be 164 rather than 65.
        jdbc.update("INSERT INTO syjcashlog (ph_key, erpCode, mkt, syjh, syjcursyyh, status, syjcurpreje, syjpaycashje, syjcurtime) VALUES "
                + "(160001, 'F16E', 'F16S', 'P1', '9001', '4', 100, NULL, '2026-01-02 08:00:00'),"
                + "(160002, 'F16E', 'F16S', 'P1', '9001', '3', NULL, 40, '2026-01-02 09:00:00'),"
                + "(160003, 'F16E', 'F16S', 'P1', '9002', '3', NULL, 25, '2026-01-02 10:00:00'),"
                + "(160004, 'F16E', 'F16S', 'P1', '9001', '3', NULL, 99, '2026-01-01 22:00:00')");
        SyjCashLogRemoteService service = remote(SyjCashLogRemoteService.class, "/apiSyjCashLogRemoteService.do");
        JSONObject in = JSON.parseObject("{\"erpCode\":\"F16E\",\"mkt\":\"F16S\",\"syjh\":\"P1\",\"clearTime\":\"2026-01-02 05:00:00\",\"searchType\":\"2\",\"operuserGh\":\"9001\"}");
        // Rows are keyed by status, and the second call's loop overwrites the entries from the
        // first.
        Map<String, Map> byStatus = new HashMap<>();
        for (Map row : service.countCashLog(session, in)) {
            byStatus.put((String) row.get("status"), row);
        }
        // the Initialize server reads count as Integer and the amounts as BigDecimal
        assertThat(byStatus.get("3").get("count")).isEqualTo(2);
        assertThat((BigDecimal) byStatus.get("3").get("syjpaycashje")).isEqualByComparingTo("65");
        // With searchType 3, only operuserGh 9001 is counted, so status 3 drops to the single row
        // 160002.
        in.put("searchType", "3");
        for (Map row : service.countCashLog(session, in)) {
            byStatus.put((String) row.get("status"), row);
        }
        assertThat(byStatus.get("3").get("count")).isEqualTo(1);
        // The float row 160001 belongs to 9001 and falls after the clear time, so it survives the
        // per-cashier filter with 100.
        assertThat((BigDecimal) byStatus.get("4").get("syjcurpreje")).isEqualByComparingTo("100");
    }

    @Test
    void syjMainLogTotalsLoanAndCollection() throws Exception {
        // Relative to today at 10:00, the float of 100 is at 08:00, and the payments of 40 and 25
        // are at 09:00 and 11:00.
        jdbc.update("INSERT INTO syjmainlog (ph_key, erpCode, mkt, syjh, syjcursyyh, accountDate, syjcurpreje, syjpaycashje, syjcurtime) VALUES "
                + "(160001, 'F16E', 'F16S', 'P1', '9001', '2026-01-02', 100, NULL, '2026-01-02 08:00:00'),"
                + "(160002, 'F16E', 'F16S', 'P1', '9001', '2026-01-02', NULL, 40, '2026-01-02 09:00:00'),"
                + "(160003, 'F16E', 'F16S', 'P1', '9001', '2026-01-02', NULL, 25, '2026-01-02 11:00:00')");
        SyjMainLogRemoteService service = remote(SyjMainLogRemoteService.class, "/apiSyjMainLogRemoteService.do");
        JSONObject query = JSON.parseObject(TERMINAL);
        query.putAll(JSON.parseObject("{\"syjcursyyh\":\"9001\",\"accountDate\":\"2026-01-02\",\"today\":\"2026-01-02 10:00:00\"}"));
        assertThat(service.getTotalPreje(query)).isEqualByComparingTo(new BigDecimal("100"));
        // Only 40 is expected, so the 25 paid at 11:00, after today's time, must not be counted.
        assertThat(service.getTotalPay(query)).isEqualByComparingTo(new BigDecimal("40"));
        // a payment is cancelled at most once: getCashList lists the logs that cancelled it
        jdbc.update("UPDATE syjmainlog SET cancelph_key = '160002' WHERE ph_key = 160003");
        // today is removed before listing, so the time bound does not take part in the getCashList
        // queries.
        query.remove("today");
        // After the update, only 160003 carries cancelph_key 160002. Asking for 160002 therefore
        // yields one row, and asking for 160003 yields none.
        query.put("cancelph_key", "160002");
        assertThat(JSON.parseArray(service.getCashList(query))).hasSize(1);
        query.put("cancelph_key", "160003");
        assertThat(JSON.parseArray(service.getCashList(query))).isEmpty();
    }

    @Test
    void checkPlansSavedThenListedAPageAtATime() throws Exception {
        CheckPlanRemoteService service = remote(CheckPlanRemoteService.class, "/apiCheckPlanRemoteService.do");
        for (int day = 0; day < 3; day++) {
            CheckPlanModelPageVO plan = new CheckPlanModelPageVO();
            // Dates are today plus 0, 1 and 2 days; 86,400,000 ms is one day.
            plan.setCheckDate(new Date(System.currentTimeMillis() + day * 86_400_000L));
            plan.setOperuser("F16U");
            // The setter returns the model itself, which is what allows it to be used inline here.
            plan.setCheckPlanDetailModels(Collections.singletonList(new CheckPlanDetailModel().setShopCode("F16S")));
            assertThat(service.saveCheckPlan(session, plan).getData()).isTrue();
        }
        CheckPlanModelPageVO query = new CheckPlanModelPageVO();
        query.setOperuser("F16U");
        // Asking for page 1 with a size of 2 out of three saved plans should give two records and
        // a total of 3.
        query.setPageCurrent(1).setPageSize(2);
        JSONObject page = (JSONObject) JSON.toJSON(service.queryCheckPlanList(session, query).getData());
        assertThat(page.getJSONArray("records")).hasSize(2);
        assertThat(page.getIntValue("total")).isEqualTo(3);
    }

    @Test
    void cashFloatIsSaved() throws Exception {
        // null is passed as the second argument, and only the JSON body carries the shop, cashier,
        // till and amount.
        RespBase resp = remote(SyjCashLogRemoteService.class, "/apiSyjCashLogRemoteService.do").insertPreMoney(session, null,
                JSON.parseObject("{\"mkt\":\"F16S\",\"gh\":\"9001\",\"syjh\":\"P1\",\"premoney\":100}"));
        assertThat(resp.getRetflag()).isZero();
        // The table is read directly to confirm the float row was actually written, not just
        // acknowledged.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM syj_pre_money_model WHERE mkt = 'F16S' AND premoney = 100", Integer.class)).isEqualTo(1);
    }

    /**
     * The bean may be a Spring proxy, which is why AopTestUtils unwraps it before its fields are
     * swapped.
     */
    @Autowired
    SkpCrmInfoRemoteServiceImpl skpCrmInfo;

    /** The Vip and Pay servers stand in as Hessian services on a free port; only member M001 exists. */
    @Test
    void skpCrmInfoJoinsMemberAndCoupons() throws Exception {
        // The stub reads the third call argument as the request JSON. Any consumersId other than
        // M001 gets code 30001, while M001 gets card C001.
        Object vip = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SkpVipRemoteService.class}, (p, m, a) ->
                !"M001".equals(((JSONObject) a[2]).getString("consumersId")) ? new RespBase(30001, "会员不存在")
                        : new RespBase(Code.SUCCESS, ResqVo.buildReqVo(null, JSON.parseObject("{\"order\":{\"consumersData\":{\"consumersCard\":\"C001\"}}}"))));
        // The coupon stub echoes the method name and condValue, so the result shows which method
        // ran with which card.
        Object coupon = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SkpCouponRemoteService.class}, (p, m, a) ->
                new RespBase<Object>(Code.SUCCESS, (Object) (m.getName() + ":" + ((JSONObject) a[2]).getString("condValue"))));
        HessianSkeleton vipSkeleton = new HessianSkeleton(vip, SkpVipRemoteService.class);
        HessianSkeleton couponSkeleton = new HessianSkeleton(coupon, SkpCouponRemoteService.class);
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single root context serves both services; a path containing "Vip" goes to the member
        // skeleton, and every other path goes to the coupon one.
        server.createContext("/", ex -> {
            // try-with-resources closes the exchange after each call, ending the response.
            try (ex) {
                // A length of 0 sends a chunked body of unknown size, and the headers must be sent
                // before the skeleton writes the body.
                ex.sendResponseHeaders(200, 0);
                (ex.getRequestURI().getPath().contains("Vip") ? vipSkeleton : couponSkeleton).invoke(ex.getRequestBody(), ex.getResponseBody());
            } catch (Exception e) {
                // The handler may throw only IOException, so other failures are wrapped.
                throw new IOException(e);
            }
        });
        server.start();
        // The original clients are saved so the finally block can restore them for later tests
        // that share this bean.
        Object target = AopTestUtils.getTargetObject(skpCrmInfo);
        Object savedVip = ReflectionTestUtils.getField(target, "skpVipRemoteService");
        Object savedCoupon = ReflectionTestUtils.getField(target, "skpCouponRemoteService");
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Both clients point at the local server, and each path routes to the matching
            // skeleton.
            ReflectionTestUtils.setField(target, "skpVipRemoteService", hessian(SkpVipRemoteService.class, base + "/apiSkpVipRemoteService.do"));
            ReflectionTestUtils.setField(target, "skpCouponRemoteService", hessian(SkpCouponRemoteService.class, base + "/apiSkpCouponRemoteService.do"));
            SkpCrmInfoRemoteService service = remote(SkpCrmInfoRemoteService.class, "/apiSkpCrmInfoRemoteService.do");
            Map<String, Object> member = new LinkedHashMap<>(); // the till sends vipInfoIn as a plain map
            member.put("consumersId", "M001");
            JSONObject in = JSON.parseObject("{\"shopCode\":\"F16S\",\"terminalNo\":\"P1\"}");
            in.put("vipInfoIn", member);
            JSONObject out = (JSONObject) JSON.toJSON(service.getSkpCrmInfo(session, in).getData());
            assertThat(out.getJSONObject("vipInfo").getString("consumersCard")).isEqualTo("C001");
            // Both coupon calls received C001 from the member reply, which shows that the card is
            // carried from one call to the next.
            assertThat(out.getString("dzqInfo")).isEqualTo("selectDzqList:C001");
            assertThat(out.getString("bmqInfo")).isEqualTo("selectBmqList:C001");
            // in holds this same map, so changing it here changes the next request without
            // rebuilding in.
            member.put("consumersId", "M404");
            // The stub's code 30001 is expected to come back through the CRM service unchanged.
            assertThat(service.getSkpCrmInfo(session, in).getRetflag()).isEqualTo(30001);
        } finally {
            ReflectionTestUtils.setField(target, "skpVipRemoteService", savedVip);
            ReflectionTestUtils.setField(target, "skpCouponRemoteService", savedCoupon);
            // stop(0) shuts the server down without waiting for exchanges in progress.
            server.stop(0);
        }
    }
}
