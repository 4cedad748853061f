/*
 * Serializable response bean for one card record: its kind, face-value type, number, value and
 * balance, validity window, member, state, selling store and item. Lombok @Data generates the
 * getters, setters, equals, hashCode and toString.
 */
package com.calnotor.business.model.mzk.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class ALiMzkQueryOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * 卡类别名
     */
    private String cardKindName;
    /**
     * 卡类别id
     */
    private Long cardKindId;

    private String cardTypeName;
    /**
     * 卡面值类别
     */
    private Long cardTypeId;
    /**
     * 卡号
     */
    private String cardNumber;

    /**
     * cardValue, balance, deposit and cardFee are primitive doubles, so an unset value reads as
     * 0.0 rather than null, unlike the Long fields.
     */
    private double cardValue;

    private double balance;
    /**
     * 子卡有效期起
     */
    private Long cardExpireStartTime;
    /**
     * 子卡有效期止
     */
    private Long cardExpireEndTime;

    private double deposit;

    private String memberName;
    /**
     * 会员card id
     */
    private String memberId;
    /**
     * 子卡状态
     */
    private String state;
    /**
     * 子卡状态名称
     */
    private String stateName;

    private Long soldStoreId;

    private String soldStore;

    private double cardFee;

    private String itemCode;

    private String itemName;
}
