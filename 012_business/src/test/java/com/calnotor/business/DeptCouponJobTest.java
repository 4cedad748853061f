/*
 * Tests the department coupon search against the database. Before each test, row DC012 of type A
 * with balance 50 is inserted, and it is deleted afterwards, so no test depends on data left by
 * another.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.DepartmentCouponService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiDeptCouponService.do: coupon query through procedure java_sendfjk on table dept_coupon */
class DeptCouponJobTest extends PayServerTestBase {

    @BeforeEach
    void coupon() {
        jdbcTemplate.update("INSERT INTO dept_coupon (coupon_no, coupon_type, coupon_name, balance, rate, coupon_class, status) VALUES (?,?,?,?,?,?,?)",
                "DC012", "A", "A券", 50, 1, "1", "Y");
    }

    @AfterEach
    void clean() {
        jdbcTemplate.update("DELETE FROM dept_coupon WHERE coupon_no = ?", "DC012");
    }

    RespBase search(String couponNo) throws Exception {
        // Every search sends amount 0 and payCode 0701 on terminal D01.
        JSONObject body = new JSONObject().fluentPut("couponNo", couponNo).fluentPut("amount", 0).fluentPut("payCode", "0701")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", "D01").fluentPut("terminalOperator", "OP1").fluentPut("flowNo", "FD011");
        return proxy(DepartmentCouponService.class, "/apiDeptCouponService.do").couponSearch(session, vo(order("D01", "1"), body));
    }

    @Test
    void couponSearchReturnsTheCouponOfTheHost() throws Exception {
        RespBase resp = search("DC012");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        // The coupon is read from the JSON form of the result, under order.couponDetails.
        // getDoubleValue accepts the amount whatever numeric type it arrives as.
        JSONObject coupon = ((ResqVo) resp.getData()).getJsonObject().getJSONObject("order").getJSONArray("couponDetails").getJSONObject(0);
        assertEquals("A", coupon.getString("couponType"));
        assertEquals(50.0, coupon.getDoubleValue("amount"));
    }

    @Test
    void unknownCouponOrMissingCouponNoIsRefused() throws Exception {
        RespBase unknown = search("NOSUCH");
        assertEquals(50068, unknown.getRetflag());
        assertEquals("券不存在:NOSUCH", unknown.getRetmsg());
        // A missing coupon number gets 100001, not the 50068 returned for a number with no row.
        assertEquals(100001, search("").getRetflag());
    }
}
