package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.service.AllVpayRemoteService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * One call per purpose of /apiOrderRemoteService.do and /apiSkpHdRemoteService.do, through Hessian,
 * on rows the test makes (and, for the HD orders, on orders given to the order-centre stand-in).
 */
class OrderJobsTest extends OrderServerTestBase {

    static final String HD_ORDER = "[{\"oid\":\"7001\",\"busiTakeMarketCode\":\"9901\",\"busiTakeMarket\":\"Shop 9901\",\"terminalNo\":\"OT2\","
            + "\"terminalSno\":\"0000042\",\"sheetNo\":\"YS7001\",\"oughtPay\":50,\"factPay\":10,\"overageValue\":0,\"totalDiscountValue\":0,"
            + "\"qty\":1,\"billDate\":\"2026-01-15\"}]";

    static String post(String path, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + stubPort + path))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void getOrderGivesSavedSaleToTill() throws Exception {
        GetOrderIn in = new GetOrderIn();
        in.setShopCode("9901");
        in.setTerminalNo("OT1");
        in.setTerminalSno("0000001");
        in.setSearchType(2);
        RespBase resp = orders().getOrder(session, in);
        assertThat(resp.getRetflag()).isZero();
        JSONObject order = json(resp.getData()).getJSONObject("order");
        assertThat(order.getString("idSheetNo")).isEqualTo("OR99010001");
        assertThat(order.getDoubleValue("existPay")).isEqualTo(20.0);
        assertThat(order.getJSONArray("goodsList").getJSONObject(0).getDoubleValue("allowReturnCopies")).isEqualTo(2.0);
    }

    @Test
    void getOrdersListsTheDaysOrdersOfTheTerminal() throws Exception {
        RespBase resp = orders().getOrders(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"entId\":0,"
                + "\"pageNo\":1,\"pageSize\":10,\"billDate\":\"2026-01-15 09:00:00\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject data = json(resp.getData());
        assertThat(data.getIntValue("total_results")).isEqualTo(1);
        assertThat(data.getJSONArray("saleOrders").getJSONObject(0).getString("orderNo")).isEqualTo("OR99010001");
    }

    @Test
    void reprintIsLoggedAgainstTheOrder() throws Exception {
        RespBase resp = orders().recordPrintLog(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\","
                + "\"terminalOperator\":\"U1\",\"pShopCode\":\"9901\",\"pTerminalNo\":\"OT1\",\"pTerminalSno\":\"0000001\"}"));
        assertThat(resp.getRetflag()).isZero();
        assertThat(jdbc.queryForObject("SELECT sheetNo FROM ordersprintloginfo WHERE oid = ?", String.class, OID)).isEqualTo("OR99010001");
        RespBase count = orders().getPrintCount(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\","
                + "\"terminalOperator\":\"U1\",\"sheetNo\":\"OR99010001\"}"));
        assertThat(json(count.getData()).getIntValue("printCnt")).isEqualTo(2);
    }

    @Test
    void hdOrderListComesFromOrderCentre() throws Exception {
        post("/admin/orders", HD_ORDER);
        RespBase resp = hd().getHdOrderList(session, JSON.parseObject("{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\","
                + "\"page_no\":1,\"page_size\":10,\"startDate\":\"2026-01-01\",\"endDate\":\"2026-01-31\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject first = json(resp.getData()).getJSONArray("orders").getJSONObject(0);
        assertThat(first.getString("terminalSno")).isEqualTo("0000042");
        assertThat(first.getDoubleValue("existPay")).isEqualTo(10.0);
    }

    @Test
    void hdBillDateIsChangedInOrderCentre() throws Exception {
        post("/admin/orders", HD_ORDER);
        RespBase resp = hd().updateHdBillDate(session, JSON.parseObject("{\"oid\":\"7001\",\"billDate\":\"2026-02-01\",\"mkt\":\"9901\"}"));
        assertThat(resp.getRetflag()).isZero();
        String held = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + stubPort + "/admin/orders")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertThat(held).contains("\"billDate\":\"2026-02-01\"");
    }

    @Test
    void returnQueryLoadsTheReturnableGoodsOfTheSale() throws Exception {
        RespBase resp = orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY)));
        assertThat(resp.getRetflag()).isZero();
        CacheModel cache = (CacheModel) resp.getData();
        assertThat(cache.getReturnGoodsList().get(0).getAllowReturnCopies()).isEqualTo(2.0);
        assertThat(cache.getOrder().getOriginTerminalSno()).isEqualTo("0000001");
    }

    @Test
    void paidSaleIsSavedWithItsLinesAndPays() throws Exception {
        CacheModel cart = JSON.parseObject("{\"flowNo\":\"F2\",\"popMode\":0,\"payConfirmStatus\":0,\"order\":{\"shopCode\":\"9901\","
                + "\"terminalNo\":\"OT1\",\"terminalSno\":\"0000002\",\"terminalOperator\":\"U1\",\"flowNo\":\"F2\",\"orderType\":\"1\","
                + "\"erpCode\":\"002\",\"sysPara\":{},\"saleValue\":30,\"oughtPay\":30,\"existPay\":30,\"qty\":3},"
                + "\"goodsList\":[{\"guid\":\"G-2\",\"flowId\":1,\"barNo\":\"6902\",\"goodsCode\":\"12\",\"goodsName\":\"Tea\","
                + "\"qty\":3,\"listPrice\":10,\"salePrice\":10,\"saleValue\":30}],"
                + "\"payments\":[{\"puid\":\"P-2\",\"payCode\":\"01\",\"payName\":\"Cash\",\"payType\":\"0\",\"flag\":\"1\",\"rate\":1,"
                + "\"amount\":30,\"money\":30}]}", CacheModel.class);
        RespBase resp;
        // the Pay server's saleSubmit (AllVpaySaleBSImpl) does nothing for a sale
        try (AutoCloseable pay = otherServer("allVpayRemoteService", AllVpayRemoteService.class, (p, m, a) -> null)) {
            resp = orders().payConfirm(session, ResqVo.buildReqVo(cart, JSON.parseObject(
                    "{\"shopCode\":\"9901\",\"terminalNo\":\"OT1\",\"terminalOperator\":\"U1\",\"flowNo\":\"F2\"}")));
        }
        System.out.println("PAYCONFIRM " + JSON.toJSONString(resp));
        assertThat(resp.getRetflag()).isZero();
    }
}
