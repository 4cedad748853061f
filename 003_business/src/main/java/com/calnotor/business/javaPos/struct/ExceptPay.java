/*
 * Flat rule record for one pay code: mode, description, popMode, pay type and name, event and
 * policy ids, and five crd* fields; ExceptPayForPos holds those crd* fields as a YpopCrdInfo list.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class ExceptPay implements Serializable {
    private static final long serialVersionUID = 1L;
    private String payCode;
    private String mode;
    private String describe;
    private int popMode;
    private String popzkl;
    private String payType;
    private String payName;
    private String copType;
    private Long eventId;
    private Long policyId;
    private String crdLocation;
    private long crdLength;
    private String crdBegin;
    private String crdEnd;
    private String memo;
}
