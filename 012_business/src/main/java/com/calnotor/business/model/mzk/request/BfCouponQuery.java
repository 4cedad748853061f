/*
 * Coupon query request holding a condition type and value, member card number and store code;
 * condType is a boxed Integer, so it can stay null.
 */
package com.calnotor.business.model.mzk.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class BfCouponQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer condType; //-- 查询条件类型  2-券码
    private String vipId; //-- 会员卡号
    private String condValue;; //-- 券码
    private String storeCode; //-- 门店编码
}
