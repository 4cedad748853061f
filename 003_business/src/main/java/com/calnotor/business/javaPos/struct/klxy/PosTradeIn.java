package com.calnotor.business.javaPos.struct.klxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; amounts stay strings, so any
 * arithmetic must parse them first.
 */
@Data
public class PosTradeIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;//类型:String 必有字段:Y 默认值: 描述:流水号
    /**
     * Defaults to "0" (sale); set "1" for a return so the original flow fields below are read.
     */
    private String creditType = "0";//类型:String 必有字段:Y 默认值:0 描述:交易类型(0:消费，1：退货)
    private String tranMode;//类型:String 必有字段:Y 默认值: 描述:交易方式  0配送 1自提
    /**
     * Both lists start empty rather than null, so callers can add items without a null check.
     */
    private List<BillGoods> billGoodsList= new ArrayList<>();;//类型:Array 必有字段:Y 默认值: 描述:商品列表
    private List<BillPay> billPayList= new ArrayList<>();//类型:Array 必有字段:Y 默认值: 描述:支付方式列表
    private String realAmt;//类型:String 必有字段:Y 默认值: 描述:实付金额
    private String srcAmt;//类型:String 必有字段:Y 默认值: 描述:原价总金额
    private String favAmt;//类型:String 必有字段:Y 默认值: 描述:优惠总金额
    private String cardId;//类型:String 必有字段:Y 默认值: 描述:会员卡号
    private String phone;//类型:String 必有字段:N 默认值: 描述:消费时手机号(有则传)
    private String storeId;//类型:String 必有字段:Y 默认值: 描述:门店编号
    /**
     * Defaults to "00" independently of storeId; both carry a store code.
     */
    private String shopId="00";//类型:String 必有字段:Y 默认值:00 描述:门店编号
    private String userAccount;//类型:String 必有字段:Y 默认值: 描述:营业员编号
    private String posNo;//类型:String 必有字段:Y 默认值: 描述:PoS编号
    private String filDate;//类型:String 必有字段:Y 默认值: 描述:交易日期
    /**
     * Defaults to "1", the value for an abnormal-order return.
     */
    private String exceptionRefund="1";//类型:String 必有字段:Y 默认值:1 描述:退货原因 异常退单退货默认为1
    private String oriFlowNo;//类型:String 必有字段:Y 默认值: 描述:原流水号 原单退传该字段
    private String oriPosNo;//类型:String 必有字段:Y 默认值: 描述:原PoS编号 原单退传该字段
}
