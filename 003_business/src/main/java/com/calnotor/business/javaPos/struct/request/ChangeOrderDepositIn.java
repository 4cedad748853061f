/*
 * Request model holding a deposit-sale switch and a deposit amount, both as primitives.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

import jakarta.validation.constraints.NotNull;

public class ChangeOrderDepositIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;
    @NotNull(message = "terminalSno 不能为空")
    private boolean depositSale;

    /**
     * depositValue is a primitive double that starts at 0.0, and depositSale starts at false.
     * Nothing in this class ties the amount to the switch.
     */
    private double depositValue;

    public double getDepositValue() {
        return depositValue;
    }

    public void setDepositValue(double depositValue) {
        this.depositValue = depositValue;
    }

    public boolean getDepositSale() {
        return depositSale;
    }

    public void setDepositSale(boolean depositSale) {
        this.depositSale = depositSale;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
