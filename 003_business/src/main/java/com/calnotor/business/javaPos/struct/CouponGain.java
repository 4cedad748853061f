package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class CouponGain implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int rowNo;
    private String couponType;
    private String couponClass;
    private String couponGroup;
    private double amount;
    private Long eventId;
    private Long policyId;
    private String couponAccount;
    private String couponName;
    private String terminalNo;
    private String terminalSno;
    private String policySymbol;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
