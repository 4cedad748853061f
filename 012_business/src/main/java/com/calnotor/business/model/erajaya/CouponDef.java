/*
 * Lombok @Data bean whose snake_case fields keep their names as they stand, so the generated
 * accessors read like getRedemption_id. The fields item_status, transaction and customer stay as
 * untyped fastjson JSONObject trees.
 */
package com.calnotor.business.model.erajaya;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private String redemption_id;
    private String code;
    private String discount_code;
    private String coupon_value;
	private String is_absolute;
    private JSONObject item_status;
    private JSONObject  transaction;
    private JSONObject customer;
}
