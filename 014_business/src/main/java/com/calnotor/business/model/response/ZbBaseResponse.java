/*
 * Serializable envelope for a gateway reply. It holds trace and merchant identifiers, a
 * retCode/retMsg pair, an errCode/errMsg pair, a resultCode, two further message strings and an
 * optional ZhongbaiData payload. The nested ZBResultCode enum lists the result values that
 * resultCode can be compared against through code(). Every field is a plain String or object with
 * hand-written accessors and no validation, so any field the reply leaves out stays null.
 */
package com.calnotor.business.model.response;

import java.io.Serializable;

public class ZbBaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String traceId;
    private String mcId;
    private String retCode;
    private String retMsg;
    /**
     * Holds the outcome as text. Because the field is a String and not the enum, a caller must
     * match it against a constant's code(), for example "RETRY".
     */
    private String resultCode;
    private String backMsg;
    private String payMsg;
    private String errCode;
    private String errMsg;
    /**
     * Nested payload with order, refund and amount details; it stays null until setData is called.
     */
    private ZhongbaiData data;

    /**
     * Known result states, each with a wire code and a Chinese description. code() gives the value
     * as it appears in resultCode and desc() gives the readable text; for example, RETRY.code() is
     * "RETRY" and its desc says a second verification is needed.
     */
    public enum ZBResultCode {
        SUCCESS("SUCCESS", "成功"),
        RETRY("RETRY", "需进行二次校验"),
        WAITING("WAITING", "等待"),
        FAIL("FAIL", "失败"),
        UNKNOWN("UNKNOWN", "结果未知");

        private final String code;
        private final String desc;

        public String code() { return this.code; }

        public String desc() { return this.desc; }

        ZBResultCode(String code, String desc){
            this.code = code;
            this.desc = desc;
        }

    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMcId() {
        return mcId;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getBackMsg() {
        return backMsg;
    }

    public void setBackMsg(String backMsg) {
        this.backMsg = backMsg;
    }

    public String getPayMsg() {
        return payMsg;
    }

    public void setPayMsg(String payMsg) {
        this.payMsg = payMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public ZhongbaiData getData() {
        return data;
    }

    public void setData(ZhongbaiData data) {
        this.data = data;
    }
}
