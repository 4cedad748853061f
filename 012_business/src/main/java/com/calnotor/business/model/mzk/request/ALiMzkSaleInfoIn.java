package com.calnotor.business.model.mzk.request;

import java.io.Serializable;

import lombok.Data;

@Data
public class ALiMzkSaleInfoIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemList;
    private String orderNo;
    private String payUserSerial;
    private String receiptNumber;
    private String relatedPayUserSerial;
    private String storeName;
    private String transactionList;
}
