package com.calnotor.business.model.mzk.response;

import lombok.Data;
import lombok.ToString;

/**
 * 礼品卡出参
 */
@ToString
@Data
public class GiftCardRes {

    //终端序号
    private int TransactionId;

    //交易类型
    private int TransactionTypeId;

    //交易金额
    private double TotalAmount;

    //授权号码
    private String ApprovalCode;

    //当前批次号
    private int CurrentBatchNumber;

    //交易检索号
    private int BusinessReferenceNumber;
}
