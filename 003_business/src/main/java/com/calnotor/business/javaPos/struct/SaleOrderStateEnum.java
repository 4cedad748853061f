/*
 * Maps sale order states to integer codes read through getCode; YWC and T_YWC share a label and
 * differ only by code.
 */
package com.calnotor.business.javaPos.struct;

/**
 * 销售订单状态（与 orderCentre.OrderStateEnum 的编码一致）：3-已取消，7-销售已完成，102-退货已完成
 */
public enum SaleOrderStateEnum {
    YQX(3, "已取消"),
    YWC(7, "已完成"),
    T_YWC(102, "已完成"),
    ;

    private int code;
    private String chineseName;

    SaleOrderStateEnum(int code, String chineseName) {
        this.code = code;
        this.chineseName = chineseName;
    }

    public int getCode() {
        return code;
    }

}
