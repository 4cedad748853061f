/*
 * POS-facing form of ExceptPay with the same scalar fields, but crdLocation, crdLength, crdBegin,
 * crdEnd and memo move into a YpopCrdInfo list, so one entry can hold several.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class ExceptPayForPos implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<YpopCrdInfo> crdInfo;
    private Long eventId;
    private String payCode;
    private String mode;
    private String describe;
    private int popMode;
    private String popzkl;
    private String payType;
    private String payName;
    private String copType;
    private Long policyId;
}
