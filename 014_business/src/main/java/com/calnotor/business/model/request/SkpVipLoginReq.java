/*
 * Member login request made of a condition type and a condition value, extending AbstractInModel.
 */
package com.calnotor.business.model.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class SkpVipLoginReq extends AbstractInModel {
    private int condType;
    private String condValue;

    /**
     * Ignores jsonParams and returns null instead of a filled model.
     */
    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
