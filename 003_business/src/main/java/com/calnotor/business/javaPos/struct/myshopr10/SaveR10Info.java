/*
 * Snapshots a sale from a CacheModel into a serializable bean. The constructor copies the flow
 * number, shop, terminal, operator, member card, points, amount paid and sale date, and maps the
 * order type to a short code through paseOrderType.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import com.calnotor.business.javaPos.struct.CacheModel;
import lombok.Data;

import java.io.Serializable;

@Data
public class SaveR10Info implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 小票号
     */
    private String sheetno;
    /**
     * 机构号
     */
    private String mkt;
    /**
     * 收银机号
     */
    private String syjh;
    /**
     * 收银员号
     */
    private String syyh;
    /**
     * 会员卡号
     */
    private String hykh;
    /**
     * 积分
     */
    private double point;
    /**
     * 实付款
     */
    private double paymoney;
    /**
     * 日期时间
     */
    private String rqsj;
    /**
     * 单据类别
     */
    private String djlb;

    //解析单据类型
    public static String paseOrderType(String type){
        // This guard is needed because a switch on a null String throws NullPointerException, so
        // null yields an empty code instead.
        if (type == null) {
            return "";
        }
        // Example: "1" yields "a", "2" and "4" both yield "r", and any other value, such as "3",
        // yields an empty string.
        switch (type){
            case "1":
                return "a";
            case "4":
            case "2":
                return "r";
            default:
                return "";
        }
    }

    public SaveR10Info(CacheModel cacheModel) {
        this.sheetno = cacheModel.getFlowNo();
        this.mkt = cacheModel.getOrder().getShopCode();
        this.syjh = cacheModel.getOrder().getTerminalNo();
        this.syyh = cacheModel.getOrder().getTerminalOperator();
        this.hykh = cacheModel.getOrder().getConsumersData().getConsumersCard();
        this.point = cacheModel.getOrder().getThisTimePoint();
        this.paymoney = cacheModel.getOrder().getExistPay();
        this.rqsj = cacheModel.getOrder().getSaleDate();
        this.djlb = paseOrderType(cacheModel.getOrder().getOrderType());
    }

}
