/*
 * Input model for a presale delivery update, holding the actual delivery date and a list of
 * delivery bills, with accessors generated by Lombok @Data.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.skp.PresaleBill;

import java.util.List;

import lombok.Data;

@Data
public class PresaleIn extends AbstractInModel {

    // 实际交货日期
    private String realBillDate;
    // 交货信息表
    private List<PresaleBill> billlist;

    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
