/*
 * Carries an account-balance block as an AbstractInModel; its transfer method reads nothing from
 * the JSON and returns null.
 */
package com.calnotor.business.model;

import com.calnotor.business.javaPos.struct.AbstractInModel;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GpSaleOut extends AbstractInModel {

    private Accdata accdata; //账户余额信息'

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

}
