/*
 * A serializable bean pairing a product's dates and batch with its logistics code, a count and a
 * flag. Its hand-written getters and setters store and return each value unchanged.
 */
package com.calnotor.business.model;

import java.io.Serializable;

public class MaoTaiOut implements Serializable {
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;
    //产品有效日期
    private String validdate;

    //批号
    private String batchno;

    /**
     * A primitive int, so an unset flag reads 0, never null.
     */
    private int flag;

    //产品生产日期
    private String productdate;

    /**
     * Defaults to 0 when never set, and setQty accepts any int, including negative values.
     */
    private int qty;

    //物流码
    private String logicode;


    /**
     * Date fields are plain strings whose format nothing here checks.
     */
    public String getValiddate() {
        return validdate;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }

    public String getBatchno() {
        return batchno;
    }

    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getProductdate() {
        return productdate;
    }

    public void setProductdate(String productdate) {
        this.productdate = productdate;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getLogicode() {
        return logicode;
    }

    public void setLogicode(String logicode) {
        this.logicode = logicode;
    }
}
