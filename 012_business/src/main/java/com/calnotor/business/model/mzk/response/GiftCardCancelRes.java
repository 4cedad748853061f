/*
 * Carries a gift card cancellation result in six package-private fields; Lombok generates a public
 * getter and setter for each.
 */
package com.calnotor.business.model.mzk.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GiftCardCancelRes {

    //终端序号
    int TransactionId;

    //交易类型
    int TransactionTypeId;

    //交易金额
    double TotalAmount;

    //授权号码
    String ApprovalCode;

    //当前批次号
    int CurrentBatchNumber;

    //交易检索号
    int BusinessReferenceNumber;
}
