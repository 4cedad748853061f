/*
 * Request model that pairs a terminal serial number with a list of Payment entries and an integer
 * points value.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.Payment;

import java.util.List;

public class AeonPointExchangeIn extends AbstractInModel {
    private String terminalSno;

    /**
     * The setter stores the caller's list reference as it is and the getter returns that same
     * reference, so changes made through either side are visible to both.
     */
    private List<Payment> sellPayment;

    /**
     * points is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit zero.
     */
    private int points;//可用积分


    private static final long serialVersionUID = 1L;



    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public List<Payment> getSellPayment() {
        return sellPayment;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public void setSellPayment(List<Payment> sellPayment) {
        this.sellPayment = sellPayment;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
