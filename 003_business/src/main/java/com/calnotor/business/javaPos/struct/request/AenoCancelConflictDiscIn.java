/*
 * Request model with no fields of its own. Beyond what AbstractInModel provides, it declares only
 * a fixed serialVersionUID.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

/**
 * @description 取消互斥折扣入参
 */
public class AenoCancelConflictDiscIn extends AbstractInModel {


    private static final long serialVersionUID = 1L;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
