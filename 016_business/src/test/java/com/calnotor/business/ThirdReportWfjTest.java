/*
 * Integration tests for the WFJ localisation of the Function server. It is selected through the
 * localize.type.function property, so these tests run in their own Spring context instead of
 * extending FunctionServerTestBase and borrow only its static helpers. One test seeds a four-node
 * category tree and checks the in-memory leaf and subtree look-ups. The other starts the KJ CRM
 * stub and points the static GlobalInfo.kjurl at it. It then checks the point summary, the paged
 * detail, and the error flag returned when the CRM cannot be reached.
 */
package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.ThirdReportRemoteService;


import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The WFJ customization: /apiThirdReportRemoteService.do, whose point-offset reports are read from the KJ CRM
 * (stubs/kjcrm, started here on a free port), and the category-tree lookups of /apiFunctionRemoteService.do.
 */
@SpringBootTest(classes = PosFunctionApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "localize.type.function=WFJ")
class ThirdReportWfjTest {

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbc;

    @Test
    void categoryLookupsWalkTheTree() throws Exception {
        // Deleting first keeps rows left by an interrupted earlier run from clashing with the
        // fixed categoryIds.
        jdbc.update("DELETE FROM category WHERE erpCode = 'F16E'");
        // The tree: F1 is the root with children F11 and F12, and F111 sits under F11. Its leaves
        // are therefore F111 and F12.
        jdbc.update("INSERT INTO category (categoryId, erpCode, categoryCode, parentCode) VALUES (16001, 'F16E', 'F1', NULL),"
                + " (16002, 'F16E', 'F11', 'F1'), (16003, 'F16E', 'F111', 'F11'), (16004, 'F16E', 'F12', 'F1')");
        try {
            FunctionRemoteService service = FunctionServerTestBase.hessian(FunctionRemoteService.class,
                    "http://127.0.0.1:" + port + "/apiFunctionRemoteService.do");
            ServiceSession session = new ServiceSession();
            RespBase leaves = service.searchLeafCodeByOrgCodeInMemory(session, JSON.parseObject("{\"erpCode\":\"F16E\",\"orgCode\":\"F1\"}"));
            // F11 is not a leaf because F111 hangs below it, and the root F1 is excluded for the
            // same reason.
            assertThat((Object[]) leaves.getData()).containsExactlyInAnyOrder("F111", "F12");
            RespBase below = service.searchCategoryCodeInMemory(session, JSON.parseObject("{\"erpCode\":\"F16E\",\"categoryCode\":\"F11\"}"));
            // The subtree look-up returns the starting code itself plus its descendants, but not
            // its sibling F12 or its parent F1.
            assertThat((Object[]) below.getData()).containsExactlyInAnyOrder("F11", "F111");
        } finally {
            jdbc.update("DELETE FROM category WHERE erpCode = 'F16E'");
        }
    }

    @Test
    void pointReportsComeFromTheCrm() throws Exception {
        int stubPort = FunctionServerTestBase.freePort();
        String base = "http://127.0.0.1:" + stubPort;
        // Two rows fall on the searched day, with 100 and 50 points. The third row has a different
        // date and must not be counted.
        String rows = "2026-01-02,1,T1,P1,9001,100,1.00,10:00\n2026-01-02,2,T1,P2,9002,50,0.50,11:00\n2026-01-03,1,T1,P1,9001,7,0.07,09:00";
        Process crm = FunctionServerTestBase.startStub("kjcrm/KjCrmStub.java", stubPort, base + "/admin/points", rows);
        // GlobalInfo.kjurl is static and shared by the whole JVM, including the embedded server.
        // It is saved here and restored in finally so later tests see the original value.
        String saved = GlobalInfo.kjurl;
        try {
            GlobalInfo.kjurl = base;
            ThirdReportRemoteService service = FunctionServerTestBase.hessian(ThirdReportRemoteService.class,
                    "http://127.0.0.1:" + port + "/apiThirdReportRemoteService.do");
            ServiceSession session = new ServiceSession();
            JSONObject total = (JSONObject) JSON.toJSON(service.thirdPointsSummary(session, JSON.parseObject("{\"searchDate\":\"2026-01-02\"}")).getData());
            // Counts and sums only the two rows of the searched day: 100 + 50 = 150 points.
            assertThat(total.getIntValue("TotalCount")).isEqualTo(2);
            assertThat(total.getBigDecimal("TotalPoints")).isEqualByComparingTo("150");
            // Shop T1, terminal P1 and operator 9001 on that day match one row, the one with 100
            // points. The P1 row of the other day is excluded.
            RespBase detail = service.thirdPointsDetail(session, JSON.parseObject(
                    "{\"searchDate\":\"2026-01-02\",\"shopCode\":\"T1\",\"terminalNo\":\"P1\",\"terminalOperator\":\"9001\",\"pageIndex\":1}"));
            JSONObject page = (JSONObject) JSON.toJSON(detail.getData());
            assertThat(page.getIntValue("Total")).isEqualTo(1);
            assertThat(page.getJSONArray("Rows").getJSONObject(0).getIntValue("Points")).isEqualTo(100);
            // Nothing normally listens on port 1 of the local host, so the CRM call fails. The
            // service must report this through a non-zero retflag rather than throw.
            GlobalInfo.kjurl = "http://127.0.0.1:1";
            assertThat(service.thirdPointsSummary(session, JSON.parseObject("{\"searchDate\":\"2026-01-02\"}")).getRetflag()).isNotZero();
        } finally {
            // Restored before the stub is destroyed so the static value never keeps pointing at a
            // dead port.
            GlobalInfo.kjurl = saved;
            crm.destroy();
        }
    }
}
