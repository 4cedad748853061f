package com.calnotor.business;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * The Order server started as the WSLF line (localize.type.order=WSLF): the sale of shop 9901 /
 * terminal OT1 stands in the WSLF tables (orders, ordersdetail, orderspay), 2 x 10.00 paid 20.00.
 */
@TestPropertySource(properties = "localize.type.order=WSLF")
class OrderWslfLineTest extends OrderServerTestBase {

    @BeforeEach
    void seedWslf() {
        cleanWslf();
        insert("orders", Map.of("oid", OID, "sheetNo", "WS99010001", "orderType", "1", "orderState", 7, "busiTakeMarketCode", "9901",
                "terminalNo", "OT1", "terminalSno", "0000001", "qty", 2, "oughtPay", 20, "factPay", 20));
        insert("ordersdetail", Map.of("odId", OID, "oid", OID, "rowNo", 1, "barNo", "6901", "goodsCode", "11", "goodsFlag", "1",
                "salePrice", 10, "qty", 2, "saleValue", 20, "allowReturnCopies", 2));
        insert("orderspay", Map.of("opId", OID, "oid", OID, "rowNo", 1, "payCode", "01", "payName", "Cash", "rate", 1, "amount", 20, "money", 20));
        jdbc.update("UPDATE orders SET saleDate = NOW(), createDate = NOW(), billDate = CURDATE() WHERE oid = ?", OID);
    }

    /** a row with these values and 0 in its other number columns (the order transfers unbox them) */
    void insert(String table, Map<String, Object> values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String column : jdbc.queryForList("SELECT column_name FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = ? AND data_type IN ('bigint', 'int', 'decimal', 'tinyint')", String.class, table)) {
            row.put(column, 0);
        }
        row.putAll(values);
        jdbc.update("INSERT INTO " + table + " (" + String.join(", ", row.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(row.size(), "?")) + ")", row.values().toArray());
    }

    @AfterEach
    void cleanWslf() {
        for (String table : new String[]{"orders", "ordersdetail", "orderspay"}) {
            jdbc.update("DELETE FROM " + table + " WHERE oid = ?", OID);
        }
    }

    @Test
    void getOrderConvertsTheWslfOrderForTheTill() throws Exception {
        RespBase resp = orders().getOrder(session, receiptOfOT1());
        assertThat(resp.getRetflag()).isZero();
        JSONObject order = json(resp.getData()).getJSONObject("order");
        assertThat(order.getJSONArray("goodsList").getJSONObject(0).getString("goodsCode")).isEqualTo("11");
        assertThat(order.getJSONArray("salePayments").getJSONObject(0).getDoubleValue("amount")).isEqualTo(20.0);
    }

    @Test
    void returnQueryTakesTheReturnableLinesAndRefusesAFullyReturnedSale() throws Exception {
        RespBase resp = orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY)));
        assertThat(resp.getRetflag()).isZero();
        CacheModel cache = (CacheModel) resp.getData();
        assertThat(cache.getReturnGoodsList().get(0).getAllowReturnCopies()).isEqualTo(2.0);
        assertThat(cache.getOrder().getOriginTerminalSno()).isEqualTo("0000001");

        jdbc.update("UPDATE ordersdetail SET allowReturnCopies = 0 WHERE oid = ?", OID);
        RespBase none = orders().saleReturnQuery(session, ResqVo.buildReqVo(returnCart(), JSON.parseObject(RETURN_QUERY)));
        assertThat(none.getRetflag()).isEqualTo(60020);
    }
}
