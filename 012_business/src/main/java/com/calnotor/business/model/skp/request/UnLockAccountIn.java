package com.calnotor.business.model.skp.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class UnLockAccountIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountNo;
    private String mkt;
    private double money;
    private String payList;
    private String tempVoucherNo;
}
