/*
 * POS-facing payment line: code, name and type, the entered amount with its rate and converted
 * money, overage and three discount splits, coupon balance and trace, and card-terminal reference
 * data such as auth, reference and batch numbers. It can be cloned so a line can be copied and
 * then edited on its own.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * 付款行(返回POS的部分)，Payment 在此之上加后台计算用的字段
 */
@Data
public class PaymentForPos implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String puid;            // 付款唯一标识
    private String payCode;         // 付款代码
    private String payName;         // 付款名称
    private String payNo;           // 付款凭证号
    private String payType;         // 付款类型
    private String parentCode;      // 上级付款代码
    private double amount;          // 付款输入金额(外币输入值)
    private double rate;            // 付款汇率
    private double money;           // 付款折本位币金额
    private double overage;         // 溢余金额
    private String flag;            // 付款标识 1-正常支付 2-金额折扣支付 3-付款方式折扣支付
    private String popFlag;         // 促销付款标识
    private double discountValue;           // 付款折扣金额
    private double merchantDiscountValue;   // 商家折扣金额
    private double payChannelDiscountValue; // 支付渠道折扣金额
    private double cashCost;        // 现金成本
    private double couponBalance;   // 券余额
    private String couponType;      // 券类型
    private long couponTraceSeqno;  // 券流水号
    private String consumersId;     // 会员/持卡人ID
    private String terminalNo;      // 小票机号
    private String terminalSno;     // 小票流水号
    private String authCode;        // 授权码
    private String refCode;         // 参考号
    private String batchNo;         // 批次号
    private long trace;             // 凭证号
    private String misTerminalId;   // 支付请求终端号
    private String misMerchantId;   // 支付请求商户号
    private String posEntryMode;
    private String trackData;
    private String description;
    private String payMemo;         // 支付方式备忘录
    private String memo;
    private String extMemo;
    private String bankName;
    private String cusName;

    /**
     * Object.clone copies every field, and all are primitives or Strings, so the copy shares
     * nothing mutable; called on a subclass instance, it returns that subclass type.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
