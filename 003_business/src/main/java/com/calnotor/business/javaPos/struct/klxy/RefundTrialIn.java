package com.calnotor.business.javaPos.struct.klxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors; the goods list starts empty, never null unless a setter assigns
 * null.
 */
@Data
public class RefundTrialIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;//类型:String 必有字段:Y 默认值: 描述:商户退款单号
    private String mallId;//类型:String 必有字段:Y 默认值: 描述:商户号
    private String mobile;//类型:String 必有字段:N 默认值: 描述:手机号
    private String cardNo;//类型:String 必有字段:N 默认值: 描述:卡号
    private String originFlowNo;//类型:String 必有字段:Y 默认值: 描述:商户退款原单单号
    /**
     * Boxed Long, so an unset order time is null rather than zero.
     */
    private Long orderTime;//类型:Long 必有字段:Y 默认值: 描述:下单时间戳
    private String tradeAmount;//类型:String 必有字段:Y 默认值: 描述:订单金额
    private List<BillGoods> trialGoodsList = new ArrayList<>();//类型:Array 必有字段:Y 默认值: 描述:商品信息
    /**
     * Boxed Integer: null means unspecified, distinct from 0 (no partial refund) and 1 (partial
     * allowed).
     */
    private Integer partialRefund;//类型:Integer 必有字段:N 默认值: 描述:是否支持部分退款，0 不支持部分退款，1 支持部分退款
    private String shopId;//类型:String 必有字段:N 默认值: 描述:门店编号
    private String externalShopId;//类型:String 必有字段:N 默认值: 描述:外部门店编号
}
