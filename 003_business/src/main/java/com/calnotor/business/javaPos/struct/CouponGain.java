/*
 * Holds one coupon gain on a goods line (row, type, class, group, amount, event and policy ids,
 * terminal data) and converts lists of them into order-centre gain details. transferOrderGainModel
 * goes through two Spring beans: CouponTransfer turns each gain into a SaleOrderGainDetailModel,
 * and TransformationUtils then turns that into an OrdersGainDetailModel.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.util.TransformationUtils;
import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;
import lombok.Data;

@Data
public class CouponGain implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int rowNo;
    private String couponType;
    private String couponClass;
    private String couponGroup;
    private double amount;
    private Long eventId;
    private Long policyId;
    private String couponAccount;
    private String couponName;
    private String terminalNo;
    private String terminalSno;
    private String policySymbol;

    /**
     * Shallow copy via Object.clone; every field is a primitive, String or Long, so the copy
     * shares no mutable state with the source.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this catch only exists to drop the checked
            // exception from the signature.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 商品返券信息转为订单中心返券明细(经由销售返券明细转换)
     */
    public static List<OrdersGainDetailModel> transferOrderGainModel(List<CouponGain> couponGains, int goodsRowNo) {
        List<OrdersGainDetailModel> list = new ArrayList<>();
        // A null list gives an empty result list rather than null.
        if (null == couponGains) {
            return list;
        }
        // Both beans are resolved once per call, so the Spring context must be available.
        CouponTransfer couponTransfer = SpringContext.getApplicationContext().getBean(CouponTransfer.class);
        TransformationUtils transformationUtils = SpringContext.getApplicationContext().getBean(TransformationUtils.class);
        for (CouponGain c : couponGains) {
            // Every gain gets the same goodsRowNo and a null shopCode; for example, three gains
            // with goodsRowNo 2 produce three details, all tied to row 2.
            SaleOrderGainDetailModel gain = couponTransfer.transferSaleOrderGainModel(c, goodsRowNo, null);
            list.add(transformationUtils.toOrdersGainDetailModel(gain));
        }
        return list;
    }
}
