/*
 * Coupon query request holding a condition type, value and store code; condType is a primitive
 * int, so an unset value reads as 0.
 */
package com.calnotor.business.model.mzk.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReturnCouponQueryIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private int condType; //-- 查询条件类型  2-券码
    private String condValue;; //-- 券码
    private String storeCode; //-- 门店编码
}
