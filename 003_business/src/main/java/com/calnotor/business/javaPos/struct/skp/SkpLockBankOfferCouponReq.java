/*
 * Request carrying a server bill id and an untyped list of bank offers. transfer ignores its JSON
 * argument and returns null.
 */
package com.calnotor.business.javaPos.struct.skp;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class SkpLockBankOfferCouponReq extends AbstractInModel {

    private int serverBillId;
    private List BankOfferList = new ArrayList();

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

}
