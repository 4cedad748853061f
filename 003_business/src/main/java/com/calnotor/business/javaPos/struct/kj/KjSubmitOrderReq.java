/*
 * Holds the data of an order submission request, which is kept as plain serializable fields with
 * Lombok-generated getters, setters, equals, hashCode and toString. Fields cover order
 * identifiers, type codes, store and customer details, receiver address, two flags and three lists
 * of item, per-item payment and payment entries. Because the two flags are primitive booleans,
 * they default to false when unset, while the Integer type codes stay null. No field is checked
 * here, so the documented value ranges, such as cross-border orders only using order type 0 or 5,
 * rely on the caller.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单请求
 */
@Data
public class KjSubmitOrderReq implements Serializable {

    /**
     * OMS订单号
     */
    private String OrderCode;

    /**
     * 小票号
     */
    private String  ReceiptNo;

    /**
     * 提交类型（1：正常销售，,2：赠送，3：销售，赠送进行操作，返回积分）
     */
    private Integer SubmitType;

    /**
     * 订单类型（0：正常，1：预售，5：跨境，6保税）
     * 跨境业务，只能0和5
     */
    private Integer OrderType;

    /**
     * 原订单号 退货场景时使用
     */
    private String OriginalOrderCode;

    /**
     * 前置退货单号
     */
    private String PreReturnCode;

    /**
     * 渠道编码
     */
    private String OrderChannelCode;

    /**
     * 门店代码
     */
    private String StoreCode;

    /**
     * Sits next to the store and cashier codes; like the other String fields it has no default, so
     * it stays null unless set.
     */
    private String PosCode;

    /**
     * 收银员
     */
    private String CashierCode;

    /**
     * 客户证件号码
     */
    private String CID;

    /**
     * 客户手机号码
     */
    private String Mobile;

    /**
     * 客户ID
     */
    private String UnionId;

    /**
     * 订单时间
     */
    private String  OrderTime;

    /**
     * 支付时间
     */
    private String PayTime;

    /**
     * 是否是授权手持抵用卡下单
     */
    private boolean IsAuthorizationCard;

    /**
     * 是否屏蔽此订单积分
     */
    private boolean IsBlockPoint;

    /**
     * 预售时间
     */
    private String PreSaleTime;

    /**
     * 收货人
     */
    private String ReceiverName;

    /**
     * 收货人手机
     */
    private String ReceiverMobile;

    /**
     * 收货人地址省份
     */
    private String ReceiverProvince;

    /**
     * 收货人地址市
     */
    private String ReceiverCity;

    /**
     * 收货人地址区
     */
    private String ReceiverRegion;

    /**
     * 收货人地址
     */
    private String ReceiverAddress;

    /**
     * 订单状态：Completed
     */
    private String OrderStatus;

    /**
     * 商品信息
     */
    private List<KjOrderDetail> OrderDetailList;

    /**
     * 商品支付详情
     */
    private List<KjDetailPayment> DetailPaymentList;

    /**
     * 交易支付详情
     */
    private List<KjPayment> PaymentList;

}
