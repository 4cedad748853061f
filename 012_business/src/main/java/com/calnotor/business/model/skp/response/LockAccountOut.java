/*
 * Response model returned by an account lock, carrying the account number, order, a fastjson
 * payList array and a temporary voucher number.
 */
package com.calnotor.business.model.skp.response;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

import lombok.Data;

@Data
public class LockAccountOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountNo;
    private String order;
    private JSONArray payList;
    private String tempVoucherNo;
}
