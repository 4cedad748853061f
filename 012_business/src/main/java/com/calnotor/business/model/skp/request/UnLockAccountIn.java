/*
 * Request model for an account unlock, holding the account, mkt, money, a fastjson payList array
 * and a temporary voucher number, with Lombok-generated accessors.
 */
package com.calnotor.business.model.skp.request;

import java.io.Serializable;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

@Data
public class UnLockAccountIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountNo;
    private String mkt;
    private double money;
    private JSONArray payList;
    private String tempVoucherNo;
}
