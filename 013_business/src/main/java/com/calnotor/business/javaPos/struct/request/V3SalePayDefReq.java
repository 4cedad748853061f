/*
 * Serializable payment-line carrier with public fields and Lombok-generated accessors. hl, ybje,
 * je and num1 are doubles that read 0 until set, and flag is a char.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

/**
 * V3 销售付款明细
 */
@Data
public class V3SalePayDefReq implements Serializable {

    private static final long serialVersionUID = 1L;

    public String paycode;
    public String payname;
    public String paytype;
    public double hl;
    public String payno;
    public double ybje;
    public double je;
    public String memo;
    public String batch;
    public char flag;
    public String consumers_id;
    public String coupon_type;
    public String accnt_no;
    public double num1;
    public String guid;
}
