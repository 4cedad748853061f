/*
 * String-only request model exposing posInputType, terminalSno, consumersCard, certifyType,
 * secondTrackData and telOrCardNumber through getters and setters. Of these six, only certifyType
 * has a starting value.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class AeonMemberAuthIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;
    private String posInputType;
    private String terminalSno;
    private String consumersCard;
    /**
     * certifyType defaults to "ERP", so a request that never calls setCertifyType still carries
     * that value. Passing null to the setter replaces the default with null.
     */
    private String certifyType="ERP";

    /**
     * secondTrackData and telOrCardNumber have no initializer and read back as null until their
     * setters are called.
     */
    private String secondTrackData;

    private String telOrCardNumber;

    public String getPosInputType() {
        return posInputType;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public String getConsumersCard() {
        return consumersCard;
    }

    public String getCertifyType() {
        return certifyType;
    }

    public void setPosInputType(String posInputType) {
        this.posInputType = posInputType;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public void setConsumersCard(String consumersCard) {
        this.consumersCard = consumersCard;
    }

    public void setCertifyType(String certifyType) {
        this.certifyType = certifyType;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public String getSecondTrackData() {
        return secondTrackData;
    }

    public void setSecondTrackData(String secondTrackData) {
        this.secondTrackData = secondTrackData;
    }

    public String getTelOrCardNumber() {
        return telOrCardNumber;
    }

    public void setTelOrCardNumber(String telOrCardNumber) {
        this.telOrCardNumber = telOrCardNumber;
    }
}
