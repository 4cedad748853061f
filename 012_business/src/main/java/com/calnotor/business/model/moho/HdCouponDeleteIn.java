/*
 * Input model carrying puid and occuredAt as plain strings; Lombok's @Data adds accessors, and its
 * equals and hashCode ignore AbstractInModel's fields.
 */
package com.calnotor.business.model.moho;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class HdCouponDeleteIn extends AbstractInModel {

    private String puid;

    private String occuredAt;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

}
