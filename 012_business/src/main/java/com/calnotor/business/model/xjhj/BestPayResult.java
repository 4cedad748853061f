package com.calnotor.business.model.xjhj;

import lombok.Data;

/**
 * Response model; amounts are Long, while the request sends tradeAmt as a double.
 */
@Data
public class BestPayResult {

    private String buyerLoginNo; //买家账号

    private Long disCountAmt;   //优惠金额

    private String merchantNo;  //商户入驻一账通编号

    /**
     * May repeat, so use outTradeNo or tradeNo to tell trades apart.
     */
    private String merchantOrderNo; // 商户订单号，商户侧的原始订单号，可重复

    private String outTradeNo;  //self_trade_no

    private Long payAmt;  //实付金额

    private Long tradeAmt; //交易金额

    private String tradeFinishedDate;   //时间

    private String tradeNo; //e2e_trace_no

    private String tradeStatus; //trade_state

    private String tradeprodNo; //交易产品码

    private Long refundAmt; //退款金额

}
