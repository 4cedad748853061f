/*
 * Carries a single puid field on top of AbstractInModel; Lombok's equals and hashCode compare puid
 * alone because callSuper is false.
 */
package com.calnotor.business.model.lpk;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

//卡消费撤销
@EqualsAndHashCode(callSuper = false)
@Data
public class ReverseUnifyConsumeInVo extends AbstractInModel implements Serializable {
    private String puid;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
