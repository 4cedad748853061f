/*
 * Calls each purpose of the goods remote service once through Hessian, working on rows and cache
 * entries that the base class and the tests set up. A test usually starts from the CacheModel that
 * sale() gives. It posts a request built from TILL plus the fields of the job and reads the
 * CacheModel back out of the ResqVo payload. A line of barcode 69001 is goods TG1 at 10.5 a unit:
 * two units sell for 21.0. Nested classes start the same application under other localize.type
 * settings, each on its own random port, and set port to it before using the shared helpers.
 */
package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.model.Syjmain;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.NestedTestConfiguration;

/**
 * One call per purpose of /apiGoodsRemoteService.do, through Hessian, on rows the test makes.
 */
class GoodsJobsTest extends GoodsServerTestBase {

    /**
     * Enterprise, company, shop and terminal of the test till. Each request body begins with these
     * fields, and the cache key used below is built from TS1 and TT1.
     */
    static final String TILL = "\"entId\":1,\"erpCode\":\"TE1\",\"shopCode\":\"TS1\",\"terminalNo\":\"TT1\"";

    @Test
    void goodsLookupByBarcodeAddsCategoryData() throws Exception {
        // Looks goods up by barcode 69001 and expects the row of TG1, with its art code and its
        // fresh flag 1.
        RespBase resp = goods().getGoodsFromMDM(session, JSON.parseObject("{" + TILL + ",\"code\":\"69001\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONObject found = json(resp.getData()).getJSONArray("goods").getJSONObject(0);
        assertThat(found.getString("goodsCode")).isEqualTo("TG1");
        assertThat(found.getString("artCode")).isEqualTo("A-1");
        assertThat(found.getIntValue("isFresh")).isEqualTo(1);
    }

    @Test
    void saleAddsScannedGoodsToOrder() throws Exception {
        // Scans two units of 69001 into the sale; at 10.5 a unit the line value is 21.0.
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
        // A 13-digit scale code: 20, then goods code 00001, then amount 01234 read as 12.34, then
        // a final 9. The weight is derived from the amount: 12.34 / 20 = 0.617, as asserted.
        RespBase resp = goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"2000001012349\"}"));
        assertThat(resp.getRetflag()).isZero();
        Goods line = ((ResqVo) resp.getData()).getCacheModel().getGoodsList().get(0);
        assertThat(line.getGoodsCode()).isEqualTo("00001");
        assertThat(line.getSaleValue()).isEqualTo(12.34);
        assertThat(line.getQty()).isEqualTo(0.617);
    }

    @Test
    void scaleCodeWithTodaysValidityDateIsSold() throws Exception {
        // Lengthens the cached scale code to 17 digits and adds a four-digit validity field.
        // validIdentifier 1 reads it as MMdd, with expModeMMDDDays 3.
        redisUtil.set(RedisKey.CACHEID + "TS1TT1", MODE.replace("\"barCodeLen\":13", "\"barCodeLen\":17").replace(
                "\"validDatePos\":0,\"validDateLen\":0", "\"validDatePos\":13,\"validDateLen\":4,\"validIdentifier\":\"1\",\"expModeMMDDDays\":3"), 600);
        // Today's month and day go into the code, so it is still valid when scanned.
        String mmdd = LocalDate.now().format(DateTimeFormatter.ofPattern("MMdd"));
        // The four date digits sit between the 12-digit prefix and the final 9.
        RespBase resp = goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"200000101234" + mmdd + "9\"}"));
        assertThat(resp.getRetflag()).isZero();
        Goods line = ((ResqVo) resp.getData()).getCacheModel().getGoodsList().get(0);
        assertThat(line.getGoodsCode()).isEqualTo("00001");
        assertThat(line.getSaleValue()).isEqualTo(12.34);
    }

    @Test
    void scaleCodeWithPassedDdhhValidityIsRefused() throws Exception {
        // The same check runs under NTUC in NtucLogic below.
        assertThat(scanOfPassedDdhhCode()).isEqualTo(20006);
    }

    @Test
    void priceCheckShowsGoodsDetail() throws Exception {
        // A price check passes null in place of a cached sale.
        RespBase resp = goods().queryGoodsDetail(session, request(null, "{" + TILL + ",\"channel\":\"POS\",\"barNo\":\"69001\"}"));
        assertThat(resp.getRetflag()).isZero();
        assertThat(JSON.toJSONString(resp.getData())).contains("TG1").contains("Apple");
    }

    @Test
    void priceCheckShowsTheOneMainBarcodeRow() throws Exception {
        // Changes one column of the shared insert from 1 to 0 for TG4 only. TG4 and TG5 then share
        // barcode 69009, and TG5 is the only row that keeps the value 1.
        jdbc.update(GOODS.replace("?, 1, ?, 7101", "?, 0, ?, 7101"), 97004, 87004, "TG4", "Plum", "69009", 4.00, 1, "A-4", 0);
        jdbc.update(GOODS, 97005, 87005, "TG5", "Plum box", "69009", 40.00, 1, "A-5", 0);
        RespBase resp = goods().queryGoodsDetail(session, request(null, "{" + TILL + ",\"channel\":\"POS\",\"barNo\":\"69009\"}"));
        // Only TG5 may come back for the shared barcode.
        assertThat(JSON.toJSONString(resp.getData())).contains("TG5").doesNotContain("TG4");
    }

    @Test
    void priceCheckAppliesPromotionCentreRule() throws Exception {
        // Posts a 0.9-rate rule for TG1 to the promotion server on promotionPort.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + promotionPort + "/admin/rules"))
                .POST(HttpRequest.BodyPublishers.ofString("[{\"eventId\":1601,\"name\":\"九折\",\"goodsCode\":\"TG1\",\"rate\":0.9}]")).build(),
                HttpResponse.BodyHandlers.ofString());
        RespBase resp = goods().queryGoodsDetail(session, request(null, "{" + TILL + ",\"channel\":\"POS\",\"barNo\":\"69001\"}"));
        JSONObject line = ((ResqVo) resp.getData()).getJsonObject().getJSONObject("order").getJSONArray("goodsList").getJSONObject(0);
        JSONObject pop = line.getJSONArray("popDetails").getJSONObject(0);
        assertThat(pop.getIntValue("popEventId")).isEqualTo(1601);
        // The discount is 10.5 × (1 − 0.9) = 1.05 on one unit of TG1.
        assertThat(pop.getDoubleValue("discountAmount")).isEqualTo(1.05);
    }

    @Test
    void stockCheckAsksStockCentre() throws Exception {
        // Stock rows hold 5 units of TG1 at counter TO1 and 5 at counter TO2.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + stubPort + "/admin/stock"))
                .POST(HttpRequest.BodyPublishers.ofString("TE1,TS1,TG1,TO1,5\nTE1,TS1,TG1,TO2,5\n")).build(), HttpResponse.BodyHandlers.ofString());
        CacheModel cache = ((ResqVo) goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\",\"qty\":3}")).getData()).getCacheModel();
        // a second line of 3 at another counter is counted against that counter's own stock
        Goods other = JSON.parseObject(JSON.toJSONString(cache.getGoodsList().get(0)), Goods.class);
        other.setOrgCode("TO2");
        cache.getGoodsList().add(other);
        Set<String> codes = new HashSet<>();
        codes.add("TG1");
        // Both lines hold 3 units against 5 at their own counter, so the check passes.
        assertThat(goods().searchShopStock(session, cache, codes).getRetflag()).isZero();
        // The first line now holds 6 units against 5 at TO1, and the check answers 20108.
        cache.getGoodsList().get(0).setQty(6);
        assertThat(goods().searchShopStock(session, cache, codes).getRetflag()).isEqualTo(20108);
    }

    @Test
    void warehouseStockKeepsAskedCounters() throws Exception {
        // TG1 has 5 units at TO1 and 7 at TO2; each row also carries barcode 69001.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + stubPort + "/admin/stock"))
                .POST(HttpRequest.BodyPublishers.ofString("TE1,TS1,TG1,TO1,5,69001\nTE1,TS1,TG1,TO2,7,69001\n")).build(), HttpResponse.BodyHandlers.ofString());
        RespBase resp = goods().getGoodWareHouse(session, request(null, "{" + TILL + ",\"barNo\":\"69001\",\"orgCode\":\"TO2\"}"));
        assertThat(resp.getRetflag()).isZero();
        JSONArray stocks = json(resp.getData()).getJSONObject("shopStock").getJSONArray("goodsStocks");
        // Only counter TO2 was asked for, so one entry comes back with its 7 units.
        assertThat(stocks).hasSize(1);
        assertThat(stocks.getJSONObject(0).getIntValue("saleStock")).isEqualTo(7);
    }

    @Test
    void cartLineIsRemovedByGuid() throws Exception {
        CacheModel cache = ((ResqVo) goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\"}")).getData()).getCacheModel();
        // The line is removed by its guid; barNo is sent as well.
        String guid = cache.getGoodsList().get(0).getGuid();
        RespBase resp = goods().delCartGoods(session, request(cache,
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\",\"guid\":\"" + guid + "\"}"));
        assertThat(resp.getRetflag()).isZero();
        assertThat(((ResqVo) resp.getData()).getCacheModel().getGoodsList()).isEmpty();
    }

    @Test
    void cartLineQtyChangeRepricesLine() throws Exception {
        CacheModel cache = scanned("69001");
        RespBase resp = goods().updateCartGoods(session, request(cache, "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\","
                + "\"guid\":\"" + cache.getGoodsList().get(0).getGuid() + "\",\"calcMode\":\"0\",\"flag\":\"0\",\"qty\":3}"));
        assertThat(resp.getRetflag()).isZero();
        CacheModel after = ((ResqVo) resp.getData()).getCacheModel();
        // Three units at 10.5 give 31.5 on the line, and the amount due for the order is the same
        // 31.5.
        assertThat(after.getGoodsList().get(0).getSaleValue()).isEqualTo(31.5);
        assertThat(after.getOrder().getOughtPay()).isEqualTo(31.5);
    }

    @Test
    void bundleQtyChangeKeepsEachLineOnce() throws Exception {
        CacheModel cache = scanned("69001");
        // A deep clone with its own flow id and guid is a separate second line. Marking both lines
        // with sGoodsSno B1 puts them in one bundle.
        Goods second = cache.getGoodsList().get(0).deepClone();
        second.setFlowId(2);
        second.setGuid("G2");
        cache.getGoodsList().add(second);
        cache.getGoodsList().forEach(g -> g.setSGoodsSno("B1"));
        RespBase resp = goods().updateCartGoods(session, request(cache, "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\","
                + "\"guid\":\"" + cache.getGoodsList().get(0).getGuid() + "\",\"calcMode\":\"0\",\"flag\":\"0\",\"qty\":3}"));
        assertThat(resp.getRetflag()).isZero();
        CacheModel after = ((ResqVo) resp.getData()).getCacheModel();
        assertThat(after.getGoodsList()).hasSize(2);
        // The edit sets both bundle lines to 3 units without duplicating either: 2 × 3 × 10.5 =
        // 63.0.
        assertThat(after.getOrder().getOughtPay()).isEqualTo(63.0);
    }

    @Test
    void qtyEditThatFailsIsNotShownAsDone() throws Exception {
        // The same edit runs under XJMM, SJGW and NTUC in the nested classes below.
        assertThat(failedQtyEdit()).isEqualTo(20090);
    }

    @Test
    void discountSharesAreKeptOnTheirLines() throws Exception {
        CacheModel cache = scanned("69001");
        String guid = cache.getGoodsList().get(0).getGuid();
        // The Goods entry is matched to the cart line by guid, and its three discount fields are
        // expected back on that line unchanged.
        RespBase resp = goods().getDiscountAndSave(session, request(cache,
                "{" + TILL + ",\"Goods\":[{\"guid\":\"" + guid + "\",\"fdmode\":\"2\",\"fdresult\":\"M01\",\"popzkfd\":0.4}]}"));
        Goods line = ((ResqVo) resp.getData()).getCacheModel().getGoodsList().get(0);
        assertThat(line.getFdmode()).isEqualTo("2");
        assertThat(line.getFdresult()).isEqualTo("M01");
        assertThat(line.getPopzkfd()).isEqualTo(0.4);
    }

    @Test
    void batchScanAddsEachBarcode() throws Exception {
        // JJ separates the two barcodes, so 69001 is scanned twice.
        RespBase resp = goods().getSaleGoodsByBatch(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001JJ69001\"}"));
        assertThat(resp.getRetflag()).isZero();
        CacheModel cache = ((ResqVo) resp.getData()).getCacheModel();
        assertThat(cache.getGoodsList()).extracting(Goods::getGoodsCode).containsExactly("TG1", "TG1");
        // Two lines of TG1 at 10.5 each make 21.0 due.
        assertThat(cache.getOrder().getOughtPay()).isEqualTo(21.0);
    }

    @Test
    void stampCodeAddsStampLine() throws Exception {
        // Adds stamp code YH01 to a sale that already holds one TG1 line.
        RespBase resp = goods().addStampaCode(session, request(scanned("69001"), "{" + TILL + ",\"discountCode\":\"YH01\"}"));
        assertThat(resp.getRetflag()).isZero();
        CacheModel cache = ((ResqVo) resp.getData()).getCacheModel();
        assertThat(cache.getGoodsList()).extracting(Goods::getGoodsCode).containsExactly("TG1", "YH01");
        // The stamp line has goods type 97; the amount due stays 10.5, so it adds nothing to it.
        assertThat(cache.getGoodsList().get(1).getGoodsType()).isEqualTo("97");
        assertThat(cache.getOrder().getOughtPay()).isEqualTo(10.5);
    }

    @Test
    void qtyIsTakenOffByGoodsNo() throws Exception {
        CacheModel cache = ((ResqVo) goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\",\"qty\":3}")).getData()).getCacheModel();
        // The removal runs with privqx set to Y on the current grant.
        cache.getCurGrant().setPrivqx("Y");
        RespBase resp = goods().delDesignCartGoods(session, request(cache,
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"goodsNo\":\"69001\",\"qty\":1}"));
        assertThat(resp.getRetflag()).isZero();
        CacheModel after = ((ResqVo) resp.getData()).getCacheModel();
        assertThat(after.getGoodsList().get(0).getQty()).isEqualTo(2.0);
        // Removing one of three units leaves 2 units at 10.5, so 21.0 is due.
        assertThat(after.getOrder().getOughtPay()).isEqualTo(21.0);
    }

    @Test
    void returnTakesChosenQtyOfOriginalLine() throws Exception {
        CacheModel cache = ((ResqVo) goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\",\"qty\":2}")).getData()).getCacheModel();
        Goods bought = cache.getGoodsList().get(0);
        // Up to both bought units may be returned. The return list is the sale's own goods list,
        // and privthje 100 is set on the grant.
        bought.setAllowReturnCopies(2d);
        cache.setReturnGoodsList(cache.getGoodsList());
        cache.getCurGrant().setPrivthje(100);
        // Asks to return one unit of the bought line, chosen by guid.
        RespBase resp = goods().confirmSalesReturn(session, request(cache, "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\","
                + "\"orderType\":\"4\",\"goodsList\":[{\"guid\":\"" + bought.getGuid() + "\",\"qty\":1}]}"));
        assertThat(resp.getRetflag()).isZero();
        CacheModel back = ((ResqVo) resp.getData()).getCacheModel();
        assertThat(back.getGoodsList()).singleElement().satisfies(g -> {
            assertThat(g.getQty()).isEqualTo(1.0);
            // One unit is returned at 10.5, keeping the art code of the original line.
            assertThat(g.getSaleAmount()).isEqualTo(10.5);
            assertThat(g.getArtCode()).isEqualTo("A-1");
        });
        assertThat(back.getOrder().getOrderType()).isEqualTo("4");
        // One of two units is returned, so the order is not marked as a full return.
        assertThat(back.getOrder().getIsAllReturn()).isFalse();
    }

    @Test
    void giftInfoNamesGoodsOfCode() throws Exception {
        // getGiftInfo answers GoodsInfo directly, not a RespBase.
        GoodsInfo gift = goods().getGiftInfo(session, JSON.parseObject("{" + TILL + ",\"code\":\"69001\",\"searchType\":\"1\"}"));
        assertThat(gift.getGoodsCode()).isEqualTo("TG1");
        assertThat(gift.getGoodsName()).isEqualTo("Apple");
    }

    @Test
    void scaleGoodsListHasOnlyScaleGoods() throws Exception {
        RespBase resp = goods().getGoodsList(session, JSON.parseObject("{" + TILL + "}"));
        // Only goods 00001, the scale code's goods, is listed.
        assertThat(JSON.parseArray(JSON.toJSONString(resp.getData()))).extracting(g -> ((JSONObject) g).getString("goodsCode")).containsExactly("00001");
    }

    @Test
    void versionNamesGoodsServer() throws Exception {
        RespBase resp = goods().getVersion(session, new JSONObject());
        assertThat(json(resp.getData()).getString("serverName")).isEqualTo("Goods");
    }

    /** the KLXY line, chosen by localize.type.goods as the other lines are, on a server of its own */
    @Nested
    @NestedTestConfiguration(NestedTestConfiguration.EnclosingConfiguration.OVERRIDE)
    @SpringBootTest(classes = PosGoodsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = "localize.type.goods=KLXY")
    class KlxyLine {

        /**
         * The random port of the server that this nested context starts.
         */
        @LocalServerPort
        int klxyPort;

        @Test
        void startsFromTheGoodsSetting() throws Exception {
            // Points the inherited port at this context's server before the call.
            port = klxyPort;
            RespBase resp = goods().getVersion(session, new JSONObject());
            assertThat(json(resp.getData()).getString("serverName")).isEqualTo("Goods");
        }
    }

    /** the XJMM, SJGW and NTUC logic lines, chosen by localize.type.baseutil, each on a server of its own */
    @Nested
    @NestedTestConfiguration(NestedTestConfiguration.EnclosingConfiguration.OVERRIDE)
    @SpringBootTest(classes = PosGoodsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = "localize.type.baseutil=XJMM")
    class XjmmLogic {

        /**
         * The random port of the XJMM server.
         */
        @LocalServerPort
        int xjmmPort;

        @Test
        void qtyEditThatFailsIsNotShownAsDone() throws Exception {
            // Points the inherited port at the XJMM server.
            port = xjmmPort;
            assertThat(failedQtyEdit()).isEqualTo(20090);
        }
    }

    @Nested
    @NestedTestConfiguration(NestedTestConfiguration.EnclosingConfiguration.OVERRIDE)
    @SpringBootTest(classes = PosGoodsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = "localize.type.baseutil=SJGW")
    class SjgwLogic {

        /**
         * The random port of the SJGW server.
         */
        @LocalServerPort
        int sjgwPort;
        /**
         * The logic bean of the SJGW context, called directly rather than through Hessian.
         */
        @Autowired
        PosLogicService logic;

        @Test
        void qtyEditThatFailsIsNotShownAsDone() throws Exception {
            // Points the inherited port at the SJGW server.
            port = sjgwPort;
            assertThat(failedQtyEdit()).isEqualTo(20090);
        }

        @Test
        void changePriceCodeUnderPopModeOneKeepsOneDiscountPerLine() throws Exception {
            // Points the inherited port at the SJGW server.
            port = sjgwPort;
            CacheModel cache = scanned("69001");
            // Pop mode 1 on the cache, with disMode 3, disValue 8 and a barcode discount of 2.5 on
            // the scanned line.
            cache.setPopMode(1);
            Goods line = cache.getGoodsList().get(0);
            line.setDisMode(3);
            line.setDisValue(8);
            line.setBarcodeDiscount(2.5);
            // The pre-edit step to 3 units for cashier U1 must leave the barcode discount at 2.5.
            assertThat(logic.EditGoodsQtyBeforeSingle(cache, 1, "U1", 3).getGoodsList().get(0).getBarcodeDiscount()).isEqualTo(2.5);
        }
    }

    @Nested
    @NestedTestConfiguration(NestedTestConfiguration.EnclosingConfiguration.OVERRIDE)
    @SpringBootTest(classes = PosGoodsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = "localize.type.baseutil=NTUC")
    class NtucLogic {

        /**
         * The random port of the NTUC server.
         */
        @LocalServerPort
        int ntucPort;

        @Test
        void qtyEditThatFailsIsNotShownAsDone() throws Exception {
            // Points the inherited port at the NTUC server.
            port = ntucPort;
            assertThat(failedQtyEdit()).isEqualTo(20090);
        }

        @Test
        void scaleCodeWithPassedDdhhValidityIsRefused() throws Exception {
            // Points the inherited port at the NTUC server.
            port = ntucPort;
            assertThat(scanOfPassedDdhhCode()).isEqualTo(20006);
        }
    }

    /** a scale code whose ddHH validity hour has passed, under a window that runs to the 1st of next month */
    int scanOfPassedDdhhCode() throws Exception {
        // Reads the clock once, so the day and hour checked match the code built below.
        LocalDateTime now = LocalDateTime.now();
        // assumeTrue skips the test rather than failing it on the 1st or in the first hour. With
        // the hour above 0, the hour taken off below stays within today, so ddhh carries today's
        // day.
        Assumptions.assumeTrue(now.getDayOfMonth() > 1 && now.getHour() > 0);
        // Days left in the month plus 2. On the 10th of a 30-day month that is 30 − 10 + 2 = 22.
        int days = now.toLocalDate().lengthOfMonth() - now.getDayOfMonth() + 2;
        redisUtil.set(RedisKey.CACHEID + "TS1TT1", MODE.replace("\"barCodeLen\":13", "\"barCodeLen\":17").replace(
                "\"validDatePos\":0,\"validDateLen\":0", "\"validDatePos\":13,\"validDateLen\":4,\"validIdentifier\":\"2\",\"expModeDDHHDays\":" + days), 600);
        // One hour ago, so the encoded hour has just passed.
        String ddhh = now.minusHours(1).format(DateTimeFormatter.ofPattern("ddHH"));
        return goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"200000101234" + ddhh + "9\"}")).getRetflag();
    }

    /** a quantity edit that fails in the logic: the line's old quantity is 0 */
    int failedQtyEdit() throws Exception {
        // The line's old quantity is set to 0 before the edit to 3.
        CacheModel cache = scanned("69001");
        cache.getGoodsList().get(0).setQty(0);
        return goods().updateCartGoods(session, request(cache, "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\","
                + "\"guid\":\"" + cache.getGoodsList().get(0).getGuid() + "\",\"calcMode\":\"0\",\"flag\":\"0\",\"qty\":3}")).getRetflag();
    }

    /** the XJHJ line, a WSLF line: a coupon order's refund of a union-card member */
    @Nested
    @NestedTestConfiguration(NestedTestConfiguration.EnclosingConfiguration.OVERRIDE)
    @SpringBootTest(classes = PosGoodsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = "localize.type.goods=XJHJ")
    class XjhjLine {

        @LocalServerPort
        int xjhjPort;

        @Test
        void unionCardRefundKeepsCardAsGrantCard() throws Exception {
            port = xjhjPort;
            // Starts from the CacheModel that sale(), the shared helper, gives.
            CacheModel cache = sale();
            // The order is typed Q4 while the return request below sends orderType 4.
            cache.getOrder().setOrderType("Q4");
            // A hand-built line of one TG1 that may be returned once.
            cache.getGoodsList().add(JSON.parseObject("{\"guid\":\"TGU1\",\"goodsCode\":\"TG1\",\"barNo\":\"69001\",\"qty\":1,"
                    + "\"saleValue\":10.5,\"saleAmount\":10.5,\"allowReturnCopies\":1}", Goods.class));
            cache.setReturnGoodsList(cache.getGoodsList());
            cache.getCurGrant().setPrivthje(100);
            ConsumersData union = new ConsumersData();
            // The member is a union-card holder with card TC1.
            union.setConsumersType("工会卡");
            union.setConsumersCard("TC1");
            cache.getOrder().setConsumersData(union);
            RespBase resp = goods().confirmSalesReturn(session, request(cache, "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\","
                    + "\"orderType\":\"4\",\"goodsList\":[{\"guid\":\"" + cache.getGoodsList().get(0).getGuid() + "\",\"qty\":1}]}"));
            // The returned order must keep card TC1 as its grant card.
            assertThat(((ResqVo) resp.getData()).getCacheModel().getOrder().getConsumersData().getGrantCard()).isEqualTo("TC1");
        }
    }

    /** the XHD line: the group-buy bill procedure */
    @Nested
    @NestedTestConfiguration(NestedTestConfiguration.EnclosingConfiguration.OVERRIDE)
    @SpringBootTest(classes = PosGoodsApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
            properties = {"localize.type.goods=XHD", "ipos_sendgroupinfo={call e_tsendgroupinfo(?,?,?)}",
                    "ipos_sendgroupinfoIn=mkt,billno#s,s", "ipos_sendgroupinfoOut=recode#i"})
    class XhdLine {

        // The random port of the XHD server.
        @LocalServerPort
        int xhdPort;

        @Test
        void groupBuyStatusFailsWhenProcedureFails() throws Exception {
            // Points the inherited port at the XHD server.
            port = xhdPort;
            // Adds syspara TGDZ with value local to the cached settings.
            redisUtil.set(RedisKey.CACHEID + "TS1TT1", MODE.replace("\"syspara\":[", "\"syspara\":[{\"code\":\"TGDZ\",\"paravalue\":\"local\"},"), 600);
            // The procedure fails for bill TX. Any other bill comes back as its own number in
            // p_recode, matching the properties: mkt and billno in, recode out as an int.
            jdbc.execute("CREATE OR REPLACE PROCEDURE e_tsendgroupinfo(IN p_mkt VARCHAR(20), IN p_billno VARCHAR(20), OUT p_recode INT) BEGIN"
                    + " IF p_billno = 'TX' THEN SIGNAL SQLSTATE '45000'; END IF; SET p_recode = CAST(p_billno AS SIGNED); END");
            try {
                CacheModel cache = sale();
                Syjmain syj = new Syjmain();
                syj.setMkt("TS1");
                syj.setSyjh("TT1");
                cache.setSyjmain(syj);
                // Bill 0 returns recode 0 and succeeds. Bill 1 returns recode 1 and bill TX makes
                // the procedure fail; both answer 20105.
                for (String[] bill : new String[][]{{"0", "0"}, {"1", "20105"}, {"TX", "20105"}}) {
                    cache.getOrder().setGroupBuyNumber(bill[0]);
                    assertThat(goods().setGroupBuyBillStatus(session, request(cache, "{" + TILL + "}"), new JSONObject()).getRetflag())
                            .as(bill[0]).isEqualTo(Integer.parseInt(bill[1]));
                }
            } finally {
                // Drops the procedure even when an assertion fails, so later tests do not find it.
                jdbc.execute("DROP PROCEDURE IF EXISTS e_tsendgroupinfo");
            }
        }
    }

    /**
     * Scans one unit of the given barcode into the CacheModel from sale() and returns the updated
     * CacheModel.
     */
    CacheModel scanned(String barNo) throws Exception {
        return ((ResqVo) goods().getSaleGoodsInfo(session, request(sale(),
                "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"" + barNo + "\"}")).getData()).getCacheModel();
    }
}
