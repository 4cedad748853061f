/*
 * Holds a member points-accrual request as a Lombok data object: card number, payment serial,
 * points to accrue, their conversion ratio and the cashier serial that granted them.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class R10PointAccIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String cardNo; //会员卡号

    private String payCode; //支付流水

    private double point; //累计积分

    private double pointRate; //积分转换比例

    private Long sqno; //赠送积分的收银流水号

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) { return null; }
}
