package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * One call per purpose of /apiGoodsRemoteService.do, through Hessian, on rows the test makes.
 */
class GoodsJobsTest extends GoodsServerTestBase {

    static final String TILL = "\"entId\":1,\"erpCode\":\"TE1\",\"shopCode\":\"TS1\",\"terminalNo\":\"TT1\"";

    @Test
    void goodsLookupByBarcodeAddsCategoryData() throws Exception {
        RespBase resp = goods().getGoodsFromMDM(session, JSON.parseObject("{" + TILL + ",\"code\":\"69001\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject found = json(resp.getData()).getJSONArray("goods").getJSONObject(0);
        assertThat(found.getString("goodsCode")).isEqualTo("TG1");
        assertThat(found.getString("artCode")).isEqualTo("A-1");
        assertThat(found.getIntValue("isFresh")).isEqualTo(1);
    }

    @Test
    void saleAddsScannedGoodsToOrder() throws Exception {
        RespBase resp = goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\",\"qty\":2}"));
        assertThat(resp.getRetflag()).isZero();
        Goods line = ((ResqVo) resp.getData()).getCacheModel().getGoodsList().get(0);
        assertThat(line.getGoodsCode()).isEqualTo("TG1");
        assertThat(line.getQty()).isEqualTo(2.0);
        assertThat(line.getSaleValue()).isEqualTo(21.0);
    }

    @Test
    void scaleCodeGivesWeightFromAmount() throws Exception {
        RespBase resp = goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"2000001012349\"}"));
        assertThat(resp.getRetflag()).isZero();
        Goods line = ((ResqVo) resp.getData()).getCacheModel().getGoodsList().get(0);
        assertThat(line.getGoodsCode()).isEqualTo("00001");
        assertThat(line.getSaleValue()).isEqualTo(12.34);
        assertThat(line.getQty()).isEqualTo(0.617);
    }

    @Test
    void priceCheckShowsGoodsDetail() throws Exception {
        RespBase resp = goods().queryGoodsDetail(session, request(null, "{" + TILL + ",\"channel\":\"POS\",\"barNo\":\"69001\"}"));
        assertThat(resp.getRetflag()).isZero();
        assertThat(JSON.toJSONString(resp.getData())).contains("TG1").contains("Apple");
    }

    @Test
    void stockCheckAsksStockCentre() throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + stubPort + "/admin/stock"))
                .POST(HttpRequest.BodyPublishers.ofString("TE1,TS1,TG1,TO1,5\n")).build(), HttpResponse.BodyHandlers.ofString());
        CacheModel cache = ((ResqVo) goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\",\"qty\":3}")).getData()).getCacheModel();
        Set<String> codes = new HashSet<>();
        codes.add("TG1");
        assertThat(goods().searchShopStock(session, cache, codes).getRetflag()).isZero();
        cache.getGoodsList().get(0).setQty(6);
        assertThat(goods().searchShopStock(session, cache, codes).getRetflag()).isEqualTo(20108);
    }

    @Test
    void cartLineIsRemovedByGuid() throws Exception {
        CacheModel cache = ((ResqVo) goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\"}")).getData()).getCacheModel();
        String guid = cache.getGoodsList().get(0).getGuid();
        RespBase resp = goods().delCartGoods(session, request(cache,
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\",\"guid\":\"" + guid + "\"}"));
        assertThat(resp.getRetflag()).isZero();
        assertThat(((ResqVo) resp.getData()).getCacheModel().getGoodsList()).isEmpty();
    }

    @Test
    void scaleGoodsListHasOnlyScaleGoods() throws Exception {
        RespBase resp = goods().getGoodsList(session, JSON.parseObject("{" + TILL + "}"));
        assertThat(JSON.parseArray(JSON.toJSONString(resp.getData()))).extracting(g -> ((JSONObject) g).getString("goodsCode")).containsExactly("00001");
    }

    @Test
    void versionNamesGoodsServer() throws Exception {
        RespBase resp = goods().getVersion(session, new JSONObject());
        assertThat(json(resp.getData()).getString("serverName")).isEqualTo("Goods");
    }
}
