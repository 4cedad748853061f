/*
 * Request for looking up a member: a condition type and value, plus organisation type and code,
 * store code and transaction id, with Lombok @Data generating accessors, equals, hashCode and
 * toString over these fields.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * @Description 查询会员信息请求
 */
@Data
@ToString
@EqualsAndHashCode
public class SkpVipLoginReq extends AbstractInModel {

    //条件类型
    private int condType;

    //条件值
    private String condValue;

    //机构类型
    private int orgType;

    //机构编号
    private String orgCode;

    //门店编号
    private String storeCode;

    //交易编号
    private int serverBillId;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
