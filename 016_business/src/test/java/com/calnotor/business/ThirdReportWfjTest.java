package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.ThirdReportRemoteService;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * /apiThirdReportRemoteService.do exists only in the WFJ customization: the point-offset reports are read from the
 * KJ CRM (stubs/kjcrm, started here on a free port).
 */
@SpringBootTest(classes = PosFunctionApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"localize.type.function=WFJ",
                "localize.mapperPath.function=com.calnotor.business.mapper.base,com.calnotor.business.mapper.zbcs,com.calnotor.business.mapper.wslf"})
class ThirdReportWfjTest {

    @LocalServerPort
    int port;

    @Test
    void pointReportsComeFromTheCrm() throws Exception {
        int crmPort;
        try (ServerSocket s = new ServerSocket(0)) {
            crmPort = s.getLocalPort();
        }
        Process crm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../stubs/kjcrm/KjCrmStub.java",
                String.valueOf(crmPort)).inheritIO().start();
        String saved = GlobalInfo.kjurl;
        try {
            String base = "http://127.0.0.1:" + crmPort;
            String rows = "2026-01-02,1,T1,P1,9001,100,1.00,10:00\n2026-01-02,2,T1,P2,9002,50,0.50,11:00\n2026-01-03,1,T1,P1,9001,7,0.07,09:00";
            for (int i = 0; i < 100 && !post(base + "/admin/points", rows); i++) {
                Thread.sleep(100);
            }
            GlobalInfo.kjurl = base;
            ThirdReportRemoteService service = FunctionServerTestBase.hessian(ThirdReportRemoteService.class,
                    "http://127.0.0.1:" + port + "/apiThirdReportRemoteService.do");
            ServiceSession session = new ServiceSession();
            JSONObject total = (JSONObject) JSON.toJSON(service.thirdPointsSummary(session, JSON.parseObject("{\"searchDate\":\"2026-01-02\"}")).getData());
            assertThat(total.getIntValue("TotalCount")).isEqualTo(2);
            assertThat(total.getBigDecimal("TotalPoints")).isEqualByComparingTo("150");
            RespBase detail = service.thirdPointsDetail(session, JSON.parseObject(
                    "{\"searchDate\":\"2026-01-02\",\"shopCode\":\"T1\",\"terminalNo\":\"P1\",\"terminalOperator\":\"9001\",\"pageIndex\":1}"));
            JSONObject page = (JSONObject) JSON.toJSON(detail.getData());
            assertThat(page.getIntValue("Total")).isEqualTo(1);
            assertThat(page.getJSONArray("Rows").getJSONObject(0).getIntValue("Points")).isEqualTo(100);
            GlobalInfo.kjurl = "http://127.0.0.1:1";
            assertThat(service.thirdPointsSummary(session, JSON.parseObject("{\"searchDate\":\"2026-01-02\"}")).getRetflag()).isNotZero();
        } finally {
            GlobalInfo.kjurl = saved;
            crm.destroy();
        }
    }

    private static boolean post(String url, String body) {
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
}
