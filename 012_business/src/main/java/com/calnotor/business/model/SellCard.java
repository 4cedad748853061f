package com.calnotor.business.model;

import lombok.Data;

/**
 * 售卡结果实体类
 */
@Data
public class SellCard {

    /**
     * 完整的卡卡号
     */
    private String cardNumber;

    /**
     * 卡面值
     */
    private double cardValue;

    /**
     * 卡子类型商品编码
     */
    private String itemCode;

    /**
     * 商品名称
     */
    private String itemName;

    /**
     * 是否含返利
     */
    private String isRebate;

    /**
     * 卡种类ID
     */
    private Long cardKindId;

    /**
     * 卡种类名称
     */
    private String cardKindName;

    /**
     * 卡类型ID
     */
    private Long cardTypeId;

    /**
     * 卡类型名称
     */
    private String cardTypeName;

}
