package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.ThirdReportRemoteService;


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
        int stubPort = FunctionServerTestBase.freePort();
        String base = "http://127.0.0.1:" + stubPort;
        String rows = "2026-01-02,1,T1,P1,9001,100,1.00,10:00\n2026-01-02,2,T1,P2,9002,50,0.50,11:00\n2026-01-03,1,T1,P1,9001,7,0.07,09:00";
        Process crm = FunctionServerTestBase.startStub("kjcrm/KjCrmStub.java", stubPort, base + "/admin/points", rows);
        String saved = GlobalInfo.kjurl;
        try {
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
}
