/*
 * Serializable holder for one prize entry. Lombok's @Data generates the accessors, equals,
 * hashCode and toString, and the code has no behaviour of its own.
 */
package com.calnotor.business.javaPos.struct.skp;

import lombok.Data;

import java.io.Serializable;

@Data
public class PrizeItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int PrizeId; //奖项id
    private String PrizeName; //奖项名称
    private int PrizeLevel;// 奖项等级（1：一等奖；2：二等奖；3：三等奖）
    private int PrizeNumber; // 奖项个数
    private int PromId; //优惠id
    private String PromName; //优惠名称
    private String Note1; //备注1
    private String Note2; //备注2
    private String CouponTypeName; //优惠券名
    private boolean IsNotPrint; //优惠券不打印
}
