package com.calnotor.business.javaPos.struct.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 通知订单信息model
 */
@Data
@ToString
@EqualsAndHashCode
public class SkpCheckBillReq implements Serializable {
    //交易编号
    private int serverBillId;

    //积分回馈券会员编号
    private int payBackCouponVipId;

    //支付单列表
    private List paymentList = new ArrayList();

    //银行优惠列表
    private List bankOfferList = new ArrayList();
}
