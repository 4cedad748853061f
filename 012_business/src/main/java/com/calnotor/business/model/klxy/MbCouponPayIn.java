/*
 * Holds the inputs of a coupon redemption request: string amounts and identifiers, the traded
 * goods and coupons. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.calnotor.business.model.klxy;

import com.calnotor.business.javaPos.struct.klxy.TradeGoods;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class MbCouponPayIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String couponSn;
    private String verifyAmount;
    private String amount;
    private String flowNo;
    private String oriFlowNo;
    /**
     * source and shopId start with preset values, so they are filled even when no setter is
     * called.
     */
    private String source = "POS核销（示例)";
    private String mallId;
    private String shopId = "00";
    private String memberId;
    private String cardNo;
    private String shopDevice;
    private boolean autoFilterConflictGoods;
    private List<TradeGoods> tradeGoods;
    private String orderAmount;
    private List couponList;

}
