/*
 * Request model carrying a terminal serial number and an integer count of refund points.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class AeonPointRefundExchangeIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;
    private String terminalSno;
    /**
     * refundPoints is a primitive int, so an unset count reads as 0. This class does not reject
     * negative values.
     */
    private int refundPoints;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public int getRefundPoints() {
        return refundPoints;
    }

    public void setRefundPoints(int refundPoints) {
        this.refundPoints = refundPoints;
    }
}
