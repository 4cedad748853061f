package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

/**
 * Request to confirm a stamp exchange, carrying electronic and physical stamp counts.
 */
public class AffirmAeonStampExchangeIn extends AbstractInModel {

    private String guid;

    /**
     * Primitive doubles default to 0 when absent.
     */
    private double electronicStamp;

    private double physicalStamp;

    public double getElectronicStamp() {
        return electronicStamp;
    }

    public void setElectronicStamp(double electronicStamp) {
        this.electronicStamp = electronicStamp;
    }

    public double getPhysicalStamp() {
        return physicalStamp;
    }

    public void setPhysicalStamp(double physicalStamp) {
        this.physicalStamp = physicalStamp;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Builds a CancelPayIn from the JSON, so the returned object is of that type, not this class.
     */
    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        CancelPayIn in= JSON.toJavaObject(jsonParams, CancelPayIn.class);
        return in;
    }
}
