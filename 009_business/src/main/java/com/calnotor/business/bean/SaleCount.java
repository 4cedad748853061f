/*
 * Holds one sales summary line per cashier, shift and payment method, with the count in bs and the
 * received amount in ssje. Fields are public and also have plain getters and setters.
 */
package com.calnotor.business.bean;

import java.io.Serializable;

public class SaleCount implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Names all six instance fields as strings in declaration order; any code that reads or writes
     * fields through this array must change with it when a field is added or renamed.
     */
    public static String ref[] = {"syyh", "bc", "paycode", "payname", "bs", "ssje"};
    public String syyh;     // 收银员
    public String bc;    // 班次
    public String paycode;        // 支付方式
    public String payname;        // 支付描述
    public int bs;        // 笔数
    public double ssje;    // 实收金额

    public String getSyyh() {
        return syyh;
    }

    public void setSyyh(String syyh) {
        this.syyh = syyh;
    }

    public String getBc() {
        return bc;
    }

    public void setBc(String bc) {
        this.bc = bc;
    }

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public int getBs() {
        return bs;
    }

    public void setBs(int bs) {
        this.bs = bs;
    }

    public double getSsje() {
        return ssje;
    }

    public void setSsje(double ssje) {
        this.ssje = ssje;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }
}
