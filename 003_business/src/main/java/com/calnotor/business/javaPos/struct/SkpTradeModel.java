/*
 * Carries one trade as a serializable bean: an int transaction id, a double amount, and string
 * mode, shop code, terminal number and business serial number, each read and written through plain
 * accessors with no checks. Lombok builds equals, hashCode and toString from these instance
 * fields.
 */
package com.calnotor.business.javaPos.struct;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

/**
 * @Description 交易model
 */
@EqualsAndHashCode
@ToString
public class SkpTradeModel implements Serializable{
    /**
     * Kept fixed at 1L so serialized instances still load after compatible field changes; changing
     * it makes data serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //交易编号
    private int transId;
    //交易金额
    private double transMoney;
    //交易模式
    private String mode;
    //店铺编号
    private String shopCode;
    //pos机号
    private String terminalNo;
    //业务流水号
    private String erpCode;

    public int getTransId() {
        return transId;
    }

    public double getTransMoney() {
        return transMoney;
    }

    public String getMode() {
        return mode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setTransId(int transId) {
        this.transId = transId;
    }

    public void setTransMoney(double transMoney) {
        this.transMoney = transMoney;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }
}
