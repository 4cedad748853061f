/*
 * Exercises the goods server's request rules through the Hessian client from GoodsServerTestBase,
 * asserting a retflag or the returned data for each refused or accepted case. Every test starts
 * from the base's seeded rows and Redis settings and may change them, because seed rewrites both
 * before the next test. Bodies are built by splicing the TILL fragment into JSON text, and sale
 * calls also carry a CacheModel from sale().
 */
package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Rules and error paths of the goods lookup and sale: required fields, unknown terminal, goods status
 * and return flags, locked order, stock-centre answer without stock.
 */
class GoodsRulesTest extends GoodsServerTestBase {

    /**
     * Fields without braces so the fragment can be spliced into larger bodies; TE1, TS1 and TT1
     * match the seeded goods rows and the Redis key that seed writes.
     */
    static final String TILL = "\"entId\":1,\"erpCode\":\"TE1\",\"shopCode\":\"TS1\",\"terminalNo\":\"TT1\"";
    static final String SCAN = "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"%s\"}";

    @Test
    void lookupNeedsCodeAndKnownTerminal() throws Exception {
        // With an empty code, the answer is checked through its data message, not its retflag.
        RespBase noCode = goods().getGoodsFromMDM(session, JSON.parseObject("{" + TILL + ",\"code\":\"\"}"));
        assertThat(noCode.getData()).isEqualTo("商品编码或条码不能为空");
        // TT9 is not the terminal whose settings seed writes to Redis (TS1TT1), and the expected
        // answer is retflag 20079.
        RespBase unknown = goods().getGoodsFromMDM(session,
                JSON.parseObject("{\"entId\":1,\"erpCode\":\"TE1\",\"shopCode\":\"TS1\",\"terminalNo\":\"TT9\",\"code\":\"69001\"}"));
        assertThat(unknown.getRetflag()).isEqualTo(20079);
    }

    @Test
    void lookupFallsBackToGoodsCodeAndSkipsStatusOutsideGss() throws Exception {
        // TG1 is the goodsCode of the first seeded row, not a barcode, yet the first returned item
        // carries that row's barNo 69001.
        RespBase byCode = goods().getGoodsFromMDM(session, JSON.parseObject("{" + TILL + ",\"code\":\"TG1\"}"));
        assertThat(json(byCode.getData()).getJSONArray("goods").getJSONObject(0).getString("barNo")).isEqualTo("69001");
        // 69003 is the seeded Pear row with goodsStatus 0: the lookup answers without a goods key,
        // and the sale scan of it below expects 20009.
        RespBase offShelf = goods().getGoodsFromMDM(session, JSON.parseObject("{" + TILL + ",\"code\":\"69003\"}"));
        assertThat(json(offShelf.getData())).doesNotContainKey("goods");
        assertThat(goods().getSaleGoodsInfo(session, request(sale(), String.format(SCAN, "69003"))).getRetflag()).isEqualTo(20009);
    }

    @Test
    void saleNeedsOperatorAndEditableOrder() throws Exception {
        RespBase noOperator = goods().getSaleGoodsInfo(session, request(sale(), "{" + TILL + ",\"flowNo\":\"TF1\",\"barNo\":\"69001\"}"));
        assertThat(noOperator.getRetflag()).isEqualTo(20000);
        CacheModel locked = sale();
        // sale() leaves the order editable; turning that off makes an otherwise valid scan expect
        // 20002.
        locked.getOrder().setAllowEditGoods(false);
        assertThat(goods().getSaleGoodsInfo(session, request(locked, String.format(SCAN, "69001"))).getRetflag()).isEqualTo(20002);
    }

    @Test
    void returnRefusesGoodsMarkedNotReturnable() throws Exception {
        // Only the TG1 row changes, and clean deletes it after the test.
        jdbc.update("UPDATE salegoods SET isreturn = 0 WHERE erpCode = 'TE1' AND goodsCode = 'TG1'");
        CacheModel back = sale();
        // Order type 4 replaces the 1 set by sale(); with isreturn 0 the scan expects 20011.
        back.getOrder().setOrderType("4");
        assertThat(goods().getSaleGoodsInfo(session, request(back, String.format(SCAN, "69001"))).getRetflag()).isEqualTo(20011);
    }

    @Test
    void ozSettingWithoutOrderLimitLeavesAddAndEditOpen() throws Exception {
        // Overwrites the seeded settings, keeping every entry but cutting OZ from five values to
        // the single value 100.
        redisUtil.set(RedisKey.CACHEID + "TS1TT1", MODE.replace("100,0,0,0,100000", "100"), 600);
        RespBase added = goods().getSaleGoodsInfo(session, request(sale(), String.format(SCAN, "69001")));
        assertThat(added.getRetflag()).isZero();
        // The cache returned by the add goes back with the edit, and its first line's guid picks
        // the line to set to qty 3.
        CacheModel cache = ((ResqVo) added.getData()).getCacheModel();
        RespBase edited = goods().updateCartGoods(session, request(cache, "{" + TILL + ",\"terminalOperator\":\"U1\",\"flowNo\":\"TF1\",\"barNo\":\"69001\","
                + "\"guid\":\"" + cache.getGoodsList().get(0).getGuid() + "\",\"calcMode\":\"0\",\"flag\":\"0\",\"qty\":3}"));
        assertThat(edited.getRetflag()).isZero();
    }

    @Test
    void stockCheckFailsWhenStockCentreHasNoRow() throws Exception {
        // The retflag of this scan is not checked; the cast throws ClassCastException if the data
        // is not a ResqVo.
        CacheModel cache = ((ResqVo) goods().getSaleGoodsInfo(session,
                request(sale(), String.format(SCAN, "00001"))).getData()).getCacheModel();
        Set<String> codes = new HashSet<>();
        codes.add("00001");
        // 00001 is the Pork row; the expected 20109 is the answer when the stock-centre process
        // returns no stock row for it.
        assertThat(goods().searchShopStock(session, cache, codes).getRetflag()).isEqualTo(20109);
    }
}
