/*
 * Exercises the Function server's remote services end to end, against the database and, in the
 * upload case, a stub cloud process. Each test builds requests and calls the service through
 * remote() with the shared session. It then checks retflag codes, or rows read back through jdbc.
 * The expectations rely on seeded data such as operator 9001 in shop F16S, terminal P1 and syjmain
 * row 160001.
 */
package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.CheckPlanModelPageVO;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.model.CheckPlanDetailModel;
import com.calnotor.business.service.CheckPlanRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.service.RebateCodeHeadRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.vo.FindOperUserInVo;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * Rules and error paths of the Function server jobs: operator authorization, password change, terminal
 * close, clearing totals, check-plan overlap, rebate detail and the offline log upload.
 */
class FunctionRulesTest extends FunctionServerTestBase {

    /**
     * Builds an authorization request for shop F16S in which the operator code doubles as authCode
     * and gh. type selects the check; type 3 is the one that takes the random code below.
     */
    private FindOperUserInVo auth(String code, int type) {
        FindOperUserInVo in = new FindOperUserInVo();
        in.setErpCode("F16E");
        in.setShopCode("F16S");
        in.setAuthCode(code);
        in.setGh(code);
        in.setType(type);
        return in;
    }

    @Test
    void operatorAuthorizationRefusesUnknownOrWrongSecret() throws Exception {
        FunctionRemoteService service = remote(FunctionRemoteService.class, "/apiFunctionRemoteService.do");
        // An unknown code gives 80023, while a blank code gives a different code, 64.
        assertThat(service.getOperUser(session, auth("nobody", 1)).getRetflag()).isEqualTo(80023);
        assertThat(service.getOperUser(session, auth("", 1)).getRetflag()).isEqualTo(64);
        FindOperUserInVo unlock = auth("9001", 3);
        // With type 3 the random code decides the result: WRONG gives 70026 and R1 succeeds.
        unlock.setRandomCode("WRONG");
        assertThat(service.getOperUser(session, unlock).getRetflag()).isEqualTo(70026);
        unlock.setRandomCode("R1");
        assertThat(service.getOperUser(session, unlock).getRetflag()).isZero();
        FindOperUserInVo grant = auth("9001", 1);
        // A wrong password for a known operator also gives 70026.
        grant.setPasswd("bad");
        assertThat(service.ghAuthorization(session, grant).getRetflag()).isEqualTo(70026);
    }

    @Test
    void changePasswordChecksConfirmationAndOldPassword() throws Exception {
        FunctionRemoteService service = remote(FunctionRemoteService.class, "/apiFunctionRemoteService.do");
        JSONObject in = JSON.parseObject("{\"gh\":\"9001\",\"erpCode\":\"F16E\",\"shopCode\":\"F16S\",\"oldPassword\":\"123456\",\"newPassword\":\"654321\",\"confirmPassword\":\"654320\"}");
        // The old password is correct here, so 70023 comes from the confirmation mismatch alone.
        // The next step fixes the confirmation and breaks the old password, which gives 70026.
        assertThat(service.changePassword(session, in).getRetflag()).isEqualTo(70023);
        in.put("confirmPassword", "654321");
        in.put("oldPassword", "000000");
        assertThat(service.changePassword(session, in).getRetflag()).isEqualTo(70026);
        in.put("oldPassword", "123456");
        // The change persists: ghAuthorization then accepts 654321, so operator 9001 keeps the new
        // password after this test.
        assertThat(service.changePassword(session, in).getRetflag()).isZero();
        FindOperUserInVo grant = auth("9001", 1);
        grant.setPasswd("654321");
        assertThat(service.ghAuthorization(session, grant).getRetflag()).isZero();
    }

    @Test
    void syjCloseNeedsAKnownTerminalAndRecordsClearTime() throws Exception {
        FunctionRemoteService service = remote(FunctionRemoteService.class, "/apiFunctionRemoteService.do");
        // PX has no syjmain row, so the update matches nothing and the 70013 message names the
        // terminal.
        RespBase unknown = service.syjClose(session, null, JSON.parseObject("{\"erpCode\":\"F16E\",\"mkt\":\"F16S\",\"syjh\":\"PX\"}"));
        assertThat(unknown.getRetflag()).isEqualTo(70013);
        assertThat(unknown.getRetmsg()).contains("PX");
        assertThat(service.syjClose(session, null, JSON.parseObject("{\"erpCode\":\"F16E\",\"mkt\":\"F16S\",\"syjh\":\"P1\"}")).getRetflag()).isZero();
        // The clear time must be non-blank and different from the seeded value, which shows that
        // syjClose wrote a fresh timestamp.
        assertThat(service.getClearTime("F16E", "F16S", "P1")).isNotEqualTo("2026-01-02 05:00:00").isNotBlank();
        // Closing also clears the current cashier of row 160001.
        assertThat(jdbc.queryForObject("SELECT syjcursyyh FROM syjmain WHERE phKey = 160001", String.class)).isNull();
    }

    @Test
    void clearInfoNetsReturnsPerPayCode() throws Exception {
        // This SQL expression is placed directly into the INSERT, so every order is dated just
        // before the call.
        String now = "NOW() - INTERVAL 1 SECOND";
        // Two sales (sheet type 1, amounts 100 and 50) and one return (sheet type 4, amount 30)
        // are made on terminal P1.
        jdbc.update("INSERT INTO saleorders (oid, terminalNo, saleMarketCode, sheetTypeCode, factPay, saleDate) VALUES "
                + "(1601001, 'P1', 'F16S', '1', 100, " + now + "), (1601002, 'P1', 'F16S', '1', 50, " + now + "), (1601003, 'P1', 'F16S', '4', 30, " + now + ")");
        jdbc.update("INSERT INTO saleorderpay (opId, shopCode, oid, payCode, money) VALUES "
                + "(1601001, 'F16S', 1601001, '01', 100), (1601002, 'F16S', 1601002, '03', 50), (1601003, 'F16S', 1601003, '01', 30)");
        RespBase resp = remote(FunctionRemoteService.class, "/apiFunctionRemoteService.do")
                .getClearInfo(session, JSON.parseObject("{\"erpCode\":\"F16E\",\"shopCode\":\"F16S\",\"terminalNo\":\"P1\"}"));
        JSONObject out = (JSONObject) JSON.toJSON(resp.getData());
        // Sheet type 1 counts as a sale and type 4 as a return, giving 2 and 1.
        assertThat(out.getIntValue("saleOrderCount")).isEqualTo(2);
        assertThat(out.getIntValue("returnOrderCount")).isEqualTo(1);
        JSONArray pays = out.getJSONArray("amountByPayAll");
        // The order of amountByPayAll is not fixed, so the cash entry is picked by payCode 01 from
        // the first two elements.
        JSONObject cash = pays.getJSONObject(0).getString("payCode").equals("01") ? pays.getJSONObject(0) : pays.getJSONObject(1);
        // Pay code 01 nets the return against the sale: 100 − 30 = 70. The number still counts
        // both orders, 2.
        assertThat(cash.getBigDecimal("amount")).isEqualByComparingTo("70");
        assertThat(cash.getIntValue("number")).isEqualTo(2);
        RespBase missing = remote(FunctionRemoteService.class, "/apiFunctionRemoteService.do")
                .getClearInfo(session, JSON.parseObject("{\"shopCode\":\"F16S\"}"));
        // Without erpCode and terminalNo the call must fail.
        assertThat(missing.getRetflag()).isNotZero();
    }

    @Test
    void checkPlanRefusesASecondPlanForTheSameShopAndDay() throws Exception {
        CheckPlanRemoteService service = remote(CheckPlanRemoteService.class, "/apiCheckPlanRemoteService.do");
        CheckPlanModelPageVO plan = new CheckPlanModelPageVO();
        // The check date is today, so the second save falls on the same shop and day.
        plan.setCheckDate(new Date());
        plan.setOperuser("9001");
        plan.setCheckPlanDetailModels(Collections.singletonList(new CheckPlanDetailModel().setShopCode("F16S")));
        // The first plan for F16S today is saved and reports true.
        assertThat(service.saveCheckPlan(session, plan).getData()).isTrue();
        plan.setCheckPlanDetailModels(Collections.singletonList(new CheckPlanDetailModel().setShopCode("F16S")));
        // For the duplicate, the service throws CalnotorException with code 70045 rather than
        // returning a response.
        assertThatThrownBy(() -> service.saveCheckPlan(session, plan)).isInstanceOfSatisfying(CalnotorException.class,
                e -> assertThat(e.getRespCode()).isEqualTo(70045));
        plan.setCheckPlanDetailModels(null);
        // A plan without detail lines is a missing-parameter case, 70013.
        assertThat(service.saveCheckPlan(session, plan).getRetflag()).isEqualTo(70013);
    }

    @Test
    void rebateDetailNeedsActivityIdAndReturnsExcludedCategories() throws Exception {
        // One head TH1 with rate 0.9, two detail lines and one excluded category C01. The INSERTs
        // rely on each table's column order.
        jdbc.update("INSERT INTO rebatecodehead VALUES ('TH1', 'B1', 'F16E', '学子卡', 0.9, '2020-01-01', '2099-01-01', 'Y')");
        jdbc.update("INSERT INTO rebatecodedetail VALUES ('TH1', 'PD1', '文具', 0.9), ('TH1', 'PD2', '图书', 0.8)");
        jdbc.update("INSERT INTO rebateremovecat VALUES ('TH1', 'C01')");
        RebateCodeHeadRemoteService service = remote(RebateCodeHeadRemoteService.class, "/apiRebateCodeHeadRemoteService.do");
        // Without hid, pdcode alone is rejected with 70013.
        assertThat(service.detail(session, JSON.parseObject("{\"pdcode\":\"PD1\"}")).getRetflag()).isEqualTo(70013);
        JSONObject out = (JSONObject) JSON.toJSON(service.detail(session, JSON.parseObject("{\"hid\":\"TH1\",\"pdcode\":\"PD1\"}")).getData());
        // pdcode PD1 narrows the detail lines from two to one.
        assertThat(out.getJSONArray("rebatecodedetail")).hasSize(1);
        assertThat(out.getJSONArray("rebateremovecat").getJSONObject(0).getString("rccatid")).isEqualTo("C01");
        assertThat(out.getJSONArray("rebatecodehead").getJSONObject(0).getDouble("rhrate")).isEqualTo(0.9);
    }

    @Test
    void syjMainLogUploadKeepsRowsUntilTheCloudAccepts() throws Exception {
        // The seeded row leaves synstatus unset, so it matches the IS NULL filter that synstatus 1
        // in the request turns on.
        jdbc.update("INSERT INTO syjmainlog (ph_key, erpCode, mkt, syjh, syjpaycashje) VALUES (160009, 'F16E', 'F16S', 'P1', 10)");
        int stubPort = freePort();
        String base = "http://127.0.0.1:" + stubPort;
        // Starts the stub cloud on a free port. Its admin path lets the test set the reply for
        // each command_id.
        Process cloud = startStub("cloud/CloudStub.java", stubPort, base + "/admin", "{}");
        // cloudUrl is static and global, so it is saved here and restored in finally.
        String saved = GlobalInfo.cloudUrl;
        try {
            GlobalInfo.cloudUrl = base + "/cloud";
            SyjMainLogRemoteService service = remote(SyjMainLogRemoteService.class, "/apiSyjMainLogRemoteService.do");
            JSONObject req = JSON.parseObject("{\"erpCode\":\"F16E\",\"synstatus\":\"1\"}");
            RespBase refused = service.uploadData(req);
            // Before any reply is configured, the upload is refused with 50000 and the row stays.
            assertThat(refused.getRetflag()).isEqualTo(50000);
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM syjmainlog WHERE erpCode = 'F16E'", Integer.class)).isEqualTo(1);
            // a blank reply accepts nothing: the syjmainlog and posworklog rows stay
            jdbc.update("INSERT INTO posworklog (ph_key, erpCode, mkt, syjh, logdesc) VALUES (160009, 'F16E', 'F16S', 'P1', '收银员登录')");
            // Blank replies are set for both commands, so each upload must fail and keep its row.
            assertThat(post(base + "/admin/reply?command_id=UPLOADSYJMAINLOG", "")).isTrue();
            assertThat(post(base + "/admin/reply?command_id=UPLOADPOSWORKLOG", "")).isTrue();
            assertThat(service.uploadData(req).getRetflag()).isNotZero();
            assertThat(remote(PosWorkLogRemoteService.class, "/apiPosWorkLogRemoteService.do").uploadData(req).getRetflag()).isNotZero();
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM syjmainlog WHERE erpCode = 'F16E'", Integer.class)).isEqualTo(1);
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM posworklog WHERE erpCode = 'F16E'", Integer.class)).isEqualTo(1);
            // Only a returncode of 0 lets uploadData delete the uploaded row.
            assertThat(post(base + "/admin/reply?command_id=UPLOADSYJMAINLOG", "{\"returncode\":\"0\",\"data\":\"ok\"}")).isTrue();
            assertThat(service.uploadData(req).getRetflag()).isZero();
            assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM syjmainlog WHERE erpCode = 'F16E'", Integer.class)).isZero();
        } finally {
            GlobalInfo.cloudUrl = saved;
            cloud.destroy();
        }
    }
}
