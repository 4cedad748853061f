/*
 * Holds one coupon's definition, account, validity and sale attributes, with static helpers that
 * delegate conversion to the CouponTransfer bean. The helpers resolve beans from SpringContext at
 * call time, so they work only while the Spring application context is available.
 * transferOrdersGainModel chains two converters: CouponTransfer turns the coupons into
 * SaleOrderGainModel records, and TransformationUtils turns each of those into an OrdersGainModel.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.util.TransformationUtils;
import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String couponGroup;
    private double amount;
    private String couponclass;
    private String couponType;
    private String couponName;
    private double faceValue;
    private String mode;
    private String couponNeedPwd;
    private String couponEventScd;
    private long couponPolicyId;
    private String couponIsCash;
    private List<String> couponMutex;
    private String payCode;
    private String account;
    private double available;
    private double balance;
    private long limit;
    private double rate;
    private long pointExchange;
    private double pointExchangeMoney;
    private String effDate;
    private String describe;
    private String srcAcctno;
    private double cashCost;
    private String consumersId;
    private String media;
    private String expDate;
    private long eventId;
    private long policyId;
    private String couponExp;
    private String guid;         // 券商品唯一标识
    private double cash;         // 券售价
    private double qty;          // 数量
    private int restNumDay;      // 当日剩余可买数量
    private int totnum;          // 总数量
    private String couponDesc;   // 券描述
    private String couponRule;   // 券使用规则

    /**
     * Looked up on every call instead of being cached; getBean by type needs a single (or primary)
     * CouponTransfer bean in the context.
     */
    private static CouponTransfer couponTransfer() {
        return SpringContext.getApplicationContext().getBean(CouponTransfer.class);
    }

    /**
     * Static shortcut to CouponTransfer.transferCoupon3; handling of null or empty input is left
     * to that component.
     */
    public static List<Coupon> transferCoupon3(List<SaleOrderGainModel> saleOrderGains) {
        return couponTransfer().transferCoupon3(saleOrderGains);
    }

    /**
     * 返券信息转为订单中心返券记录(经由销售返券记录转换)
     */
    public static List<OrdersGainModel> transferOrdersGainModel(List<Coupon> coupons) {
        List<OrdersGainModel> list = new ArrayList<>();
        // A null list yields a new empty list instead of null, so callers can iterate the result
        // directly.
        if (null == coupons) {
            return list;
        }
        // Fetched once before the loop and reused for every element.
        TransformationUtils transformationUtils = SpringContext.getApplicationContext().getBean(TransformationUtils.class);
        // One OrdersGainModel is added per SaleOrderGainModel returned, in the order they are
        // returned.
        for (SaleOrderGainModel gain : couponTransfer().transferSaleOrderGainModel(coupons)) {
            list.add(transformationUtils.toOrdersGainModel(gain));
        }
        return list;
    }
}
