/*
 * Holds the shop code, terminal number and terminal operator that each request must carry, marked
 * @NotNull so bean validation reports any that is missing, plus an optional flow number.
 * Subclasses supply transfer to produce a model from a fastjson JSONObject.
 */
package com.calnotor.business.javaPos.struct;

import com.alibaba.fastjson.JSONObject;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

public abstract class AbstractInModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each message is just the field name, so a violation names the absent field rather than
     * explaining it.
     */
    @NotNull(message = "shopCode")
    String shopCode;
    @NotNull(message = "terminalNo")
    String terminalNo;
    @NotNull(message = "terminalOperator")
    String terminalOperator;
    /**
     * Carries no constraint, so a null flow number passes validation.
     */
    String flowNo;

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTerminalOperator() {
        return terminalOperator;
    }

    public void setTerminalOperator(String terminalOperator) {
        this.terminalOperator = terminalOperator;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public abstract AbstractInModel transfer(JSONObject jsonParams);
}
