package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class AddBatchGoodsIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcMode;
    private String consumersId;
    private String consumersType;
    private String consumersTrgs;
    private String flowNo;
    private String shopCode;

    // centre-gen
}
