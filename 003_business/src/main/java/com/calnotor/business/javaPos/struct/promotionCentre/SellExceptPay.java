package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellExceptPay implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mode;
    private String describe;
    private int popMode;
    private String popZkl;
    private String payType;
    private String payCode;
    private String payName;
    private String copType;
    private Long eventId;
    private Long policyId;
    private String crdLocation;
    private String crdLength;
    private String crdBegin;
    private String crdEnd;
    private String memo;

    // centre-gen
}
