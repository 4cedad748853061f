/*
 * Member data the till gets after login: card, id, type and consumersTrgs list, account balance,
 * points, validity date, a cart flag and the flow number.
 */
package com.calnotor.business.javaPos.struct.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class MemberLoginOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double accountRemain;
    private String consumersCard;
    private String consumersId;
    private List<String> consumersTrgs;
    private String consumersType;
    private String flowNo;
    private String isHaveCart;
    private double memberIntegral;
    private String validityDate;
}
