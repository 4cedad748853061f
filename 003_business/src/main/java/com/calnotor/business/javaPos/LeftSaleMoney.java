/*
 * Plain serializable holder of six String fields with hand-written getters and setters; Lombok's
 * @Data then supplies equals, hashCode and toString over all six fields, since none of those are
 * written here. No field is checked or converted, so whatever text is set is returned unchanged.
 */
package com.calnotor.business.javaPos;

import java.io.Serializable;

import lombok.Data;

@Data
public class LeftSaleMoney implements Cloneable , Serializable {
    private static final long serialVersionUID = 1L;

    private String AddupTypeDesc;
    private String CouponTypeName;
    private String PromotionName;
    private String RuleName;
    /**
     * SaleMoney is text rather than a number, so a caller that does arithmetic on it must parse it
     * first; nothing here checks its format or that it is non-null.
     */
    private String SaleMoney;
    private String UPGRADEMSG;

    public String getAddupTypeDesc() {
        return AddupTypeDesc;
    }

    public String getCouponTypeName() {
        return CouponTypeName;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public String getRuleName() {
        return RuleName;
    }

    public String getSaleMoney() {
        return SaleMoney;
    }

    public String getUPGRADEMSG() {
        return UPGRADEMSG;
    }

    public void setAddupTypeDesc(String AddupTypeDesc) {
        this.AddupTypeDesc = AddupTypeDesc;
    }

    public void setCouponTypeName(String CouponTypeName) {
        this.CouponTypeName = CouponTypeName;
    }

    public void setPromotionName(String PromotionName) {
        this.PromotionName = PromotionName;
    }

    public void setRuleName(String RuleName) {
        this.RuleName = RuleName;
    }

    public void setSaleMoney(String SaleMoney) {
        this.SaleMoney = SaleMoney;
    }

    public void setUPGRADEMSG(String UPGRADEMSG) {
        this.UPGRADEMSG = UPGRADEMSG;
    }
}
