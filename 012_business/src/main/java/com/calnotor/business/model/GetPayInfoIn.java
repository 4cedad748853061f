/*
 * Carries the data for a payment whose scanned code has been verified: the amounts, payment method
 * and terminal details, original sheet references, and flags such as isEncrypt. Lombok @Data adds
 * accessors, toString, equals and hashCode for fields that have no hand-written ones, and leaves
 * the hand-written methods as they are. With callSuper = false, equals and hashCode compare only
 * the fields declared here, so flowNo from the base class is ignored.
 */
package com.calnotor.business.model;

import com.calnotor.business.javaPos.struct.AbstractInModel;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 扫码验证支付码成功-in
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetPayInfoIn extends com.calnotor.business.javaPos.struct.AbstractInModel  {
    /**
     * This value is separate from the base class's; Java serialization checks each class in the
     * hierarchy on its own.
     */
    private static final long serialVersionUID = 1L;
     /**
      * Fields without a modifier are package-private, so other classes in
      * com.calnotor.business.model can read them directly, not only through getters.
      */
     double amount;
     String idSheetNo;
     double money;
     String payBarCode;
     String payCode;
     String payName;
     String payNo;
     String payShopCode;
     String payType;
     String payTerminalNo;

     double rate;
     double precision;
     String cutMode;

     String terminalSno;
     String originalIdSheetNo;
     String originalCreateTime;
     String scene;

    String terminalNo;
    String terminalOperator;
    String shopCode;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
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

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getIdSheetNo() {
        return idSheetNo;
    }

    public void setIdSheetNo(String idSheetNo) {
        this.idSheetNo = idSheetNo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getPayBarCode() {
        return payBarCode;
    }

    public void setPayBarCode(String payBarCode) {
        this.payBarCode = payBarCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getPayShopCode() {
        return payShopCode;
    }

    public void setPayShopCode(String payShopCode) {
        this.payShopCode = payShopCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTerminalNo() {
        return payTerminalNo;
    }

    public void setPayTerminalNo(String payTerminalNo) {
        this.payTerminalNo = payTerminalNo;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getPrecision() {
        return precision;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public String getCutMode() {
        return cutMode;
    }

    public void setCutMode(String cutMode) {
        this.cutMode = cutMode;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public String getOriginalIdSheetNo() {
        return originalIdSheetNo;
    }

    public void setOriginalIdSheetNo(String originalIdSheetNo) {
        this.originalIdSheetNo = originalIdSheetNo;
    }

    public String getOriginalCreateTime() {
        return originalCreateTime;
    }

    public void setOriginalCreateTime(String originalCreateTime) {
        this.originalCreateTime = originalCreateTime;
    }

    public com.calnotor.business.javaPos.struct.AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

	/**
	 * Unlike the fields above, these are private, so other classes reach them only through the
	 * accessors.
	 */
	private String exchangeCode;//兑换码
	private String payMemo   ;
	private String faceScanning ;//支付串生成方式
	private String machineCode;//收银机号

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(final String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getPayMemo() {
		return payMemo;
	}

	public void setPayMemo(final String payMemo) {
		this.payMemo = payMemo;
	}

	public String getFaceScanning() {
		return faceScanning;
	}

	public void setFaceScanning(final String faceScanning) {
		this.faceScanning = faceScanning;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(final String machineCode) {
		this.machineCode = machineCode;
	}

	/**
	 * Defaults to false. Because the accessors are isEncrypt() and setEncrypt(), JavaBeans-based
	 * tools such as fastjson see the property as encrypt, not isEncrypt.
	 */
	private boolean isEncrypt = false;
	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(final boolean encrypt) {
		isEncrypt = encrypt;
	}
}
