/*
 * Input model for a coupon search, made of coupon number, amount and pay code, with Lombok @Data
 * accessors.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class DeptCouponSearchInVO extends AbstractInModel {

    private String couponNo;
    private BigDecimal amount;
    private String payCode;

    public AbstractInModel transfer(JSONObject jsonParams) {
        // Serializes the params to a string and parses them back into a new instance; keys that
        // match no field are dropped, and missing keys leave fields null.
        return JSONObject.parseObject(jsonParams.toJSONString(), DeptCouponSearchInVO.class);
    }

}
