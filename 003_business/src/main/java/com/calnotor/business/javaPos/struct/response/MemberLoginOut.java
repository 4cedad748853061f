package com.calnotor.business.javaPos.struct.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class MemberLoginOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String consumersCard;
    private String consumersId;
    private String consumersType;
    private List<String> consumersTrgs;
    private double memberIntegral;
    private String flowNo;
    private String isHaveCart;
    private double accountRemain;
    private String validityDate;

    // centre-gen
}
