/*
 * Request model holding a payment amount with customer identity, shop, terminal and voucher
 * fields; Lombok @Data generates accessors, equals and toString.
 */
package com.calnotor.business.model.skp.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class NoShowIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private String idNumber;
    private String name;
    private String payCode;
    private String phone;
    private String puid;
    private String shopCode;
    private String terminalNo;
    private String voucherNo;
}
