/*
 * One set of crd* fields (location, length, begin, end, memo) that mirrors those on ExceptPay;
 * ExceptPayForPos holds a list of them.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class YpopCrdInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String crdLocation;
    private long crdLength;
    private String crdBegin;
    private String crdEnd;
    private String memo;
}
