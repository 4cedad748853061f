/*
 * Request fields for a sale against a customer account: the balance and credit amounts, the
 * customer, entid, listno and sheetid identifiers, shop and terminal, pay code and puid.
 */
package com.calnotor.business.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class GpSaleIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private double balance;
    private double credit;
    private String customerid;
    private String entid;
    private String listno;
    private String payCode;
    private String puid;
    private String sheetid;
    private String shopCode;
    private String shopid;
    private String terminalNo;
}
