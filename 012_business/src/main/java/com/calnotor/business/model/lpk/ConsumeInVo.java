/*
 * Card consumption input holding card number, password, amount, invno, payCode and track-2 data;
 * Lombok equality and hashing ignore AbstractInModel's fields because callSuper is false.
 */
package com.calnotor.business.model.lpk;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

//卡消费
@EqualsAndHashCode(callSuper = false)
@Data
public class ConsumeInVo extends AbstractInModel {
    private String cardNo;
    private String passwd;
    /**
     * BigDecimal keeps the amount exact in decimal.
     */
    private BigDecimal amount;
    private String invno;
    private String payCode;
    private String track2Data;
    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
