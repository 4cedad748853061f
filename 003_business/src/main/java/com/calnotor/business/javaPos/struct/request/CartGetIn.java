/*
 * Field-less request model that adds nothing to AbstractInModel apart from its serialVersionUID.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class CartGetIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;


    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
