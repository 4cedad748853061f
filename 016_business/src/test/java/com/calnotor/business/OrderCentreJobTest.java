/*
 * Integration test for the order-centre look-ups of the Function server. A DynamicPropertySource
 * picks a free port before the Spring context starts and points globalinfo.ourl at it. The test
 * then starts the order-centre stub process on that port and loads wholesaler, account, goods and
 * order data through its /admin/ endpoints. Finally it calls four FunctionRemoteService methods
 * over Hessian and checks that each answer holds only the rows matching its filter.
 */
package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.model.AccountOut;
import com.calnotor.business.model.MaoTaiOut;
import com.calnotor.business.model.Wholesalerdata;
import com.calnotor.business.model.WholesalerdataOut;
import com.calnotor.business.service.FunctionRemoteService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * /apiFunctionRemoteService.do calls to the order centre (stubs/ordercentre at globalinfo.ourl, started here on a free
 * port): wholesaler, account and goods (茅台) look-ups and the cabinet-group sale report.
 */
class OrderCentreJobTest extends FunctionServerTestBase {

    /**
     * Static because the DynamicPropertySource method runs before any test instance exists; the
     * test reads the same value to start the stub on the port the server was configured with.
     */
    static int stubPort;

    @DynamicPropertySource
    static void orderCentre(DynamicPropertyRegistry registry) throws Exception {
        stubPort = freePort();
        registry.add("globalinfo.ourl", () -> "http://127.0.0.1:" + stubPort + "/ocp");
    }

    @Test
    void lookupsAndCabinetReportComeFromTheOrderCentre() throws Exception {
        String admin = "http://127.0.0.1:" + stubPort + "/admin/";
        // The wholesaler POST is the readiness probe, so that data set is loaded first. The other
        // three are posted afterwards, and each must answer 200.
        Process stub = startStub("ordercentre/OrderCentreStub.java", stubPort, admin + "wholesalerdata",
                "[{\"wdCode\":\"T17W1\",\"cName\":\"批发一\"},{\"wdCode\":\"T17W2\",\"cName\":\"批发二\"}]");
        try {
            assertThat(post(admin + "account", "[{\"accountCode\":\"T17A1\",\"name\":\"李四\"},{\"accountCode\":\"T17A2\",\"name\":\"王五\"}]")).isTrue();
            assertThat(post(admin + "goodsInfoAscend", "[{\"logicode\":\"T17L1\",\"batchno\":\"B1\",\"qty\":6}]")).isTrue();
            assertThat(post(admin + "orders", "[{\"sheetNo\":\"T17O1\",\"busiTakeMarketCode\":\"F16S\",\"cabinetGroup\":\"G1\",\"saleDate\":\"2026-01-02 10:00:00\",\"oughtPay\":30},"
                    + "{\"sheetNo\":\"T17O2\",\"busiTakeMarketCode\":\"F16S\",\"cabinetGroup\":\"G1\",\"saleDate\":\"2026-01-02 11:00:00\",\"oughtPay\":12.5},"
                    + "{\"sheetNo\":\"T17O3\",\"busiTakeMarketCode\":\"F16S\",\"cabinetGroup\":\"G2\",\"saleDate\":\"2026-01-02 12:00:00\",\"oughtPay\":99}]")).isTrue();
            FunctionRemoteService service = remote(FunctionRemoteService.class, "/apiFunctionRemoteService.do");
            // The filter on wdCode must keep only the second of the two seeded wholesalers; the
            // middle argument is passed as null.
            WholesalerdataOut wholesaler = (WholesalerdataOut) service.getWholesalerDataInfo(session, null, JSON.parseObject("{\"wdCode\":\"T17W2\"}")).getData();
            assertThat(wholesaler.getWholesalerdata()).extracting(Wholesalerdata::getcName).containsExactly("批发二");
            AccountOut account = (AccountOut) service.accountQuery(session, null, JSON.parseObject("{\"accountCode\":\"T17A1\"}")).getData();
            assertThat(account.getAccount()).extracting(a -> a.get("name")).containsExactly("李四");
            MaoTaiOut goods = (MaoTaiOut) service.maotaiQuery(session, null, JSON.parseObject("{\"logicode\":\"T17L1\"}")).getData();
            assertThat(goods.getBatchno()).isEqualTo("B1");
            assertThat(goods.getQty()).isEqualTo(6);
            // Converting the result to a JSONObject lets its fields be read by name whatever class
            // getData returns.
            JSONObject report = (JSONObject) JSON.toJSON(service.searchCabinetGroupSaleReport(session, null,
                    JSON.parseObject("{\"busiTakeMarketCode\":\"F16S\",\"cabinetGroup\":\"G1\",\"saleDate\":\"2026-01-02\"}")).getData());
            // Only the two G1 orders of shop F16S on the requested day count. The G2 order is left
            // out, so totalMoney is 30 + 12.5 = 42.5.
            assertThat(report.getIntValue("total_results")).isEqualTo(2);
            // isEqualByComparingTo ignores scale, so an answer of 42.50 also passes.
            assertThat(report.getBigDecimal("totalMoney")).isEqualByComparingTo("42.5");
            assertThat(report.getJSONArray("orders")).extracting(o -> (Object) ((Map<?, ?>) o).get("sheetNo")).containsExactly("T17O1", "T17O2");
        } finally {
            // Runs even when an assertion fails, so the stub process does not outlive the test and
            // hold the port.
            stub.destroy();
        }
    }
}
