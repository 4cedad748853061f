/*
 * Card activation input holding the amount, card number and track-2 data on top of
 * AbstractInModel; Lombok's equals and hashCode compare only these fields because callSuper is
 * false.
 */
package com.calnotor.business.model.lpk;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;

//卡激活
@EqualsAndHashCode(callSuper = false)
@Data
public class CardActivationInVo extends AbstractInModel implements Serializable {
    //激活金额
    private BigDecimal amount;
    private String cardNo;
    private String track2Data;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
