/*
 * Request model for a payment call, holding the payment method, terminal, amount, shop and
 * earlier-trade identifiers as plain fields.
 */
package com.calnotor.business.model.xjhj;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so adding a
 * field changes all of them.
 */
@Data
public class BestPayIn extends AbstractInModel {

    private String payCode; //支付方式

    private String payName; //支付方式名称

    private String terminalSno; //后台登记收银机ID(服务端提供)

    private double rate; //汇率

    private double precision; //精度

    private String cutMode; //排尾方式

    private double tradeAmt; //交易金额

    private String authCode; //描述设备获取到的原始的交易号

    private String requestDate; //收银机交易时间（yyyyMMddHHmmss）

    private String terminalOperator; //收银员号

    private String shopCode; //门店号

    private String shopName; //门店名称

    private String merchantNo; //代理商号

    private String oldTradeNo; //原支付SELF_TRADE_NO

    private boolean invoiceFlag; //是否需要发票
    private boolean creditsFlag; //是否需要完整会员信息

    private String originalTradeDate; //原始交易收银日期
    private String queryTradeNo; //查询SELFTRADE_NO

    /**
     * Holds only the 8-digit day, while requestDate also carries the hour, minute and second.
     */
    private String tradeDate; //交易日期(yyyyMMdd)

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
