/*
 * One coupon row from the member coupon query. Every value is a string held under the reply's own
 * snake_case key, so fastjson binds each field by name. Amounts, face values and dates therefore
 * have to be parsed wherever they are used as numbers or dates.
 */
package com.calnotor.business.model.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 会员券查询明细
 */
@Data
public class MemberCoupon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String amount;
    private String batch_id;
    private String canpayback;
    private String cost_amount;
    private String coupon_name;
    private String coupon_no;
    private String coupon_type_code;
    private String coupon_type_name;
    private String couponkind;
    private String eff_date;
    private String exp_date;
    private String facemode;
    private String facevalue;
    private String group_id;
    private String occur_date;
    private String promotion_type_code;
    private String simple_usage_desc;
    private String simple_usage_rule;
    private String status;
    private String usertype;
}
