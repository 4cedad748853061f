/*
 * Holds a payment gateway's reply as plain fields with getters and setters: status and result
 * codes with their messages, an error code and message, and a nested data object. The nested enum
 * lists five result codes with Chinese descriptions, and nothing here links the enum to the
 * resultCode field, so callers must compare them. Because the class is Serializable, every field,
 * including the nested data type, must itself be serializable for the object to serialize.
 */
package com.calnotor.business.model.allVpay;

import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiData;

import java.io.Serializable;

public class BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;

    private String traceId;//订单追踪号
    private String mcId;//商户ID
    private String retCode;//状态码
    private String retMsg;//状态码描述
    private String resultCode;//结果唯一码
    private String backMsg;//详细描述
    private String payMsg;//支付描述
    private String errCode;
    private String errMsg;
    private ZhongbaiData data;//数据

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



    /**
     * Each code string equals its constant's name, so ZBResultCode.valueOf(resultCode) finds the
     * same constant as matching on code(). valueOf throws IllegalArgumentException for any other
     * string and NullPointerException for null.
     */
    public enum ZBResultCode {
        SUCCESS("SUCCESS","成功"),
        RETRY("RETRY","需进行二次校验"),
        WAITING("WAITING","等待"),
        FAIL("FAIL","失败"),
        UNKNOWN("UNKNOWN","结果未知");
        /**
         * 状态码
         */
        private final String code;
        /**
         * 描述
         */
        private final String desc;

        /**
         * The accessors are named code() and desc() rather than getCode(), so bean tools that look
         * for getX methods will not see them.
         */
        public String code() {
            return this.code;
        }
        public String desc() {
            return this.desc;
        }

        ZBResultCode(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

}
