/*
 * Request model holding a guid and two double stamp amounts, one electronic and one physical. Its
 * transfer method builds a new instance from a JSON object.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class AffirmAeonStampExchangeIn extends AbstractInModel {

    private String guid;

    /**
     * The amounts are doubles, so fractional stamp values are kept, and an unset amount reads as
     * 0.0.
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
     * Builds an AffirmAeonStampExchangeIn from the JSON.
     */
    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        // fastjson maps each JSON key onto the matching property through its setter and returns a
        // new object, leaving this instance untouched. Keys missing from the JSON leave guid null
        // and both stamp amounts at 0.0.
        return JSON.toJavaObject(jsonParams, AffirmAeonStampExchangeIn.class);
    }
}
