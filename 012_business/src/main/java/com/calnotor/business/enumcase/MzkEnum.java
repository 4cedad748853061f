/*
 * Maps code strings to Chinese labels in two groups: card or coupon kinds with single-digit codes,
 * and transaction kinds with two-digit codes.
 */
package com.calnotor.business.enumcase;

public enum MzkEnum {

    MZK("0", "面值卡"),
    COUPON("1", "券"),
    CHECKCOUPON("2", "券验证"),

    SALEPAY("01", "消费"),
    CANCELPAY("02", "撤销"),
    SALEREFUND("03", "退货"),
    SALEQUERY("05", "余额查询");

    private String code;

    private String msg;

    MzkEnum(String code, String msg) {
        this.msg = msg;
        this.code = code;
    }

    /**
     * Exact string equality: "1" matches COUPON while "01" matches only SALEPAY, and a null
     * argument yields false.
     */
    public boolean compareCode(String code) {
        return this.code.equals(code);
    }
    public String getMsg() {
        return msg;
    }
    /**
     * The setters change the shared constant itself, so a new value is seen by every user of that
     * constant for the rest of the run.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // For example, SALEQUERY prints as 05=余额查询.
        return code + "=" + msg;
    }
}
