/*
 * Payment exclusion rule: payment code, name and type, coupon type, crdBegin, crdEnd, crdLength
 * and crdLocation, event and policy ids, and the promotion mode and popZkl string.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellExceptPay implements Serializable {

    private static final long serialVersionUID = 1L;

    private String copType;
    private String crdBegin;
    private String crdEnd;
    /**
     * Primitive long, so 0 is the unset value.
     */
    private long crdLength;
    private String crdLocation;
    private String describe;
    private Long eventId;
    private String memo;
    private String mode;
    private String payCode;
    private String payName;
    private String payType;
    private Long policyId;
    private int popMode;
    private String popZkl;
}
