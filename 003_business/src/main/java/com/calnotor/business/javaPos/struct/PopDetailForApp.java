/*
 * Reduced promotion view: discount amount, description, and policy group, symbol and type, using
 * the same field names as PopDetail.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class PopDetailForApp implements Serializable {
    private static final long serialVersionUID = 1L;
    private double discountAmount;
    private String popDescribe;
    private String popPolicyGroup;
    private String popPolicySymbol;
    private String popPolicyType;
}
