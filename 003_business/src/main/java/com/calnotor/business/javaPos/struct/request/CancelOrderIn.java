/*
 * Request model holding an accredit number and a flag string. Its transfer method builds a fresh
 * CancelOrderIn from JSON.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class CancelOrderIn extends AbstractInModel {


    private String accreditNo;

    private String flag;

    public String getAccreditNo() {
        return accreditNo;
    }

    public void setAccreditNo(String accreditNo) {
        this.accreditNo = accreditNo;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        // Returns a new instance that fastjson fills from the matching JSON keys. The fields of
        // the object this is called on are not changed.
        return JSON.toJavaObject(jsonParams, CancelOrderIn.class);
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
