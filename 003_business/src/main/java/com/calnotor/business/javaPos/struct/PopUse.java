/*
 * Use line with amount, group, type, flag, cashCost, oriAmount and policy and event ids, all held
 * as strings, unlike the typed fields of CouponUse.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class PopUse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String amount;
    private String couponGroup;
    private String couponType;
    private String flag;
    private String cashCost;
    private String oriAmount;
    private String policyId;
    private String eventId;
}
