/*
 * Holds one payment mode's settings as a mutable, serializable value object; Lombok generates its
 * accessors, field-wise equality, hash code and string form, so nothing here computes or checks
 * values.
 */
package com.calnotor.business.model;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class PayModeCache implements Serializable {
    /**
     * Kept fixed so serialized copies still load after compatible field changes; fields added
     * later read back as Java defaults.
     */
    private static final long serialVersionUID = 1L;

    private int cashBoxFlag;
    private String code;
    private String employeeShopFlag;
    private String groupBuyFlag;
    private String isyy;
    private String iszl;
    private String leafflag;
    private int level;
    private int levelclass;
    private double maxval;
    private double minval;
    private String name;
    private int noBillReturnFlag;
    private int overReturnFlag;
    private String parentid;
    private String paymentModeId;
    private String paymentModeName;
    private String paypattern;
    private String paysimplecode;
    private String paytype;
    /**
     * Primitive, so an unset key reads as zero rather than null, unlike the String fields.
     */
    private long ph_key;
    private int posAbleFlag;
    private double pyhl;
    private String returnPayFlag;
    private String sjcode;
    private String sswrfs;
    private double sswrjd;
    private int statu;
    private String virtualPayType;
    private double zlhl;
    private String currencyFlag;
}
