/*
 * Receipt payload built from a cached order. The CacheModel constructor copies the order header
 * and then each cart line. Money amounts are converted with ManipulatePrecision.doubleToInt using
 * factor 100.0, while quantity stays a double. The no-arg constructor leaves every field unset
 * except the empty goods list.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小票信息，由缓存中的订单生成
 */
@Data
public class ZhongbaiBill implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;        // 小票类型(订单类型)
    private String listNo;      // 小票号
    private String saleDate;    // 销售时间
    private long totalAmt;      // 应付金额 单位 分
    private long discountAmt;   // 折扣金额 单位 分
    /**
     * Initialized at declaration, so both constructors start from an empty, non-null list that the
     * CacheModel constructor appends to.
     */
    private List<BillGoods> goods = new ArrayList<>(); // 商品明细

    public ZhongbaiBill() {
    }

    /**
     * Requires cacheModel and its order to be non-null. A null goods list yields a bill with no
     * goods lines.
     */
    public ZhongbaiBill(CacheModel cacheModel) {
        Order order = cacheModel.getOrder();
        this.type = order.getOrderType();
        this.listNo = order.getTerminalSno();
        this.saleDate = order.getSaleDate();
        // Example: an ought-pay of 12.34 with factor 100.0 aims at 1234 cents; how fractions are
        // rounded is decided inside doubleToInt.
        this.totalAmt = ManipulatePrecision.doubleToInt(order.getOughtPay(), 100.0);
        this.discountAmt = ManipulatePrecision.doubleToInt(order.getTotalDiscountValue(), 100.0);
        if (null != cacheModel.getGoodsList()) {
            for (Goods g : cacheModel.getGoodsList()) {
                BillGoods bg = new BillGoods();
                bg.setGoodsCode(g.getGoodsCode());
                bg.setGoodsName(g.getGoodsName());
                // Quantity is copied as is, so a fractional weight is not scaled like the amounts.
                bg.setQty(g.getQty());
                bg.setPrice(ManipulatePrecision.doubleToInt(g.getSalePrice(), 100.0));
                bg.setAmount(ManipulatePrecision.doubleToInt(g.getSaleValue(), 100.0));
                goods.add(bg);
            }
        }
    }

    /**
     * 小票商品
     */
    @Data
    public static class BillGoods implements Serializable {
        private static final long serialVersionUID = 1L;
        private String goodsCode;
        private String goodsName;
        private double qty;
        private long price;  // 单价 单位 分
        private long amount; // 金额 单位 分
    }
}
