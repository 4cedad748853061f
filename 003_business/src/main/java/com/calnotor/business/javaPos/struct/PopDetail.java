/*
 * Full promotion-detail record for one goods row: the POS fields inherited from PopDetailForPos
 * plus discount, share, freight, date and event or policy data. It tells whether a detail takes
 * part in print merging. Its static methods convert order-centre records into PopDetail, and
 * PopDetail lists into the POS form, all through the PopdetailTransfer bean.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.PopdetailTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import java.util.List;
import java.io.Serializable;
import lombok.Data;

@Data
public class PopDetail extends PopDetailForPos implements Serializable {
    private static final long serialVersionUID = 1L;
    private double discountAmount;
    private String popEventBillId;
    private String popEventScdName;
    private String popPolicyTag;
    private String popEventType;
    private String popPolicySymbol;
    private Integer popEventLevel;
    private long goodsRow;
    private String popDescribe;
    private String popPolicyType;
    private double giftallotAmount;
    private Double discountShare;
    private Long popEventScd;
    private double freightAmount;
    private String freightMode;
    private Long popSeqNo;
    private Long popPolicyId;
    private String popSelect;
    private Long popEventId;
    private String popCouponExclude;
    private String popMemo;
    private String popEventBillType;
    private String popQty;
    private String popPolicyMemo;
    private String staDate;
    private String endDate;
    private String popFlag;
    private double popGrp;
    private double popGrpShare;
    private String popPrint;
    private boolean isMatch;

    /**
     * 打印时是否参与合并：有折扣金额的促销明细才合并
     */
    public boolean isNeedMerge(PopDetail pop) {
        // True only for a non-null detail whose discountAmount is above zero; for example, 3.5
        // gives true, while 0 or -2 give false.
        return pop != null && pop.getDiscountAmount() > 0;
    }

    /**
     * Lombok would name the isMatch accessors isMatch() and setMatch(); this explicit pair adds
     * getIsMatch and setIsMatch.
     */
    public boolean getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    // 以下由促销明细转换组件(PopdetailTransfer)完成
    private static PopdetailTransfer popdetailTransfer() {
        // Resolved from SpringContext on every call, so all three converters below need the
        // context to be available.
        return SpringContext.getApplicationContext().getBean(PopdetailTransfer.class);
    }

    public static PopDetail transferPopDetail(SaleOrderDetailPopModel saleOrderDetailPopModel) {
        return popdetailTransfer().transferPopDetail(saleOrderDetailPopModel);
    }

    public static PopDetail transferPopDetail(OrdersDetailPopModel ordersDetailPopModel) {
        return popdetailTransfer().transferPopDetail(ordersDetailPopModel);
    }

    /**
     * The result is typed as the POS-facing base class PopDetailForPos.
     */
    public static List<PopDetailForPos> transferPopForPos(List<PopDetail> popDetailList) {
        return popdetailTransfer().transferPopForPos(popDetailList);
    }
}
