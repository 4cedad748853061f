/*
 * Result of confirming payment of an order: the order and an original order, with promotion
 * details for each (PopDetailForPos for the order, PopDetail for the original), plus points
 * achieved, experience, coupons gained, left sale money lines and a reprint count.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.LeftSaleMoney;
import com.calnotor.business.javaPos.struct.CouponOutDef;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PopDetailForPos;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class PayConfirmOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double achievePoints;
    private List<CouponOutDef> couponGain;
    private double experience;
    private List<LeftSaleMoney> leftSaleMoneyList;
    private OrderForPos order;
    private OrderForPos originOrder;
    private List<PopDetail> originPopInfo;
    private List<PopDetailForPos> popInfo;
    private int rePrintCnt;
}
