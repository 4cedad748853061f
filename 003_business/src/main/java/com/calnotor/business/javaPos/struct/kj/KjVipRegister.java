/*
 * Carries the member registration fields and fills them from a terminal registration input. The
 * no-argument constructor leaves every field null. The copying constructor maps shop code,
 * terminal number and terminal operator to StoreCode, PosCode and CashierCode, and copies the rest
 * by matching names.
 */
package com.calnotor.business.javaPos.struct.kj;

import com.calnotor.business.javaPos.struct.kj.termrequest.KjvipRegisterIn;
import lombok.Data;

import java.io.Serializable;

/**
 * @ Descriptions      会员登记
 **/
@Data
public class KjVipRegister implements Serializable {

    /*手机号*/
    private String Mobile;
    /*验证码*/
    private String VerifiCode;
    /*会员密码*/
    private String Password;
    /*生日*/
    private String Birthday;
    /*证件类型*/
    private String CertificateType;
    /*证件号码*/
    private String CertificateNo;
    /*门店号*/
    private String StoreCode;
    /*pos机号*/
    private String PosCode;
    /*收银工号*/
    private String CashierCode;

    /**
     * Lets the object be created empty and filled field by field through the generated setters.
     */
    public KjVipRegister(){}

    public KjVipRegister(KjvipRegisterIn registerIn){
        this.setMobile(registerIn.getMobile());
        this.setBirthday(registerIn.getBirthday());
        this.setPassword(registerIn.getPassword());
        this.setVerifiCode(registerIn.getVerifiCode());
        this.setStoreCode(registerIn.getShopCode());
        this.setPosCode(registerIn.getTerminalNo());
        this.setCashierCode(registerIn.getTerminalOperator());
        this.setCertificateType(registerIn.getCertificateType());
        this.setCertificateNo(registerIn.getCertificateNo());
    }
}
