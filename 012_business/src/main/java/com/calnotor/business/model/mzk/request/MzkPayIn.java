/*
 * Lombok data holder for a payment request input, extending AbstractInModel with card number,
 * password, amount, payment code, order number, terminal numbers and scene value, all reachable
 * through generated getters and setters.
 */
package com.calnotor.business.model.mzk.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

/**
 * 支付请求入参
 */
@Data
public class MzkPayIn extends AbstractInModel {

    /**
     * 卡号
     */
    private String cardNo;

    /**
     * 密码
     */
    private String passwd;

    /**
     * 支付金额
     */
    private Double amount;

    private String terminalSno;

    /**
     * 支付码
     */
    private String payCode;

    /**
     * 收银单号
     */
    private String orderNo;

    /**
     * 终端号
     */
    private String mzkTerminalNo;

    /**
     * 场景值
     */
    private String scene;

    /**
     * 参数转化
     */
    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
