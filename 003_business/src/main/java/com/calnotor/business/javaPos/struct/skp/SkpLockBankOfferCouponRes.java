/*
 * Serializable response whose bank coupon list holds raw fastjson objects. It starts empty, so it
 * is non-null unless a setter replaces it.
 */
package com.calnotor.business.javaPos.struct.skp;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class SkpLockBankOfferCouponRes implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<JSONObject> BankCouponList = new ArrayList<JSONObject>();
}
