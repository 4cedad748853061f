/*
 * Holds one member's card, identity, points and pricing values as a serializable data holder.
 * Lombok's @Data generates accessors, equals, hashCode and toString for every field, and no method
 * checks consistency between fields.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**********************************************
 * 会员数据结构 *
 **********************************************/
@Data
public class ConsumersData implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String consumersCard;
    private String consumersType;
    private String consumersCardName;
    private String consumersCardExp;
    private String consumersLevel;
    private String consumersId;
    private List<String> consumersTrgs;
    private String consumersCName;
    private String consumersEName;
    private String consumsersStatus;
    private String mobile;
    private String memberActionSno;
    private boolean isMami = false;
    private double point;
    private double pointMoney;
    private int blackFlag; // 0:无黑名单，1:有黑名单
    private String corporationCode;
    /**
     * Starts as "2" instead of null, so a new instance already carries a login type.
     */
    private String loginType = "2";
    private String email;
    private String costomerPaycode;
    private String grantCard;


    /**
     * Defaults to 1 rather than the double default of 0.
     */
    private double zkl = 1;
    private String custType;
    private String consumersCardNOECP;//会员卡号
    private String consumers_isjf;
    private String consumers_isfl;
    private String consumers_xfdate;
    private String consumers_birthday;
    private String cmhkrights;
    private String cmSex;//sex
    private double cmTotaljf;
    private String cmPointHistoryDate;
    private String cmMaxDate;
    /**
     * Boxed Double, unlike the other numeric fields, so it can stay null when unset.
     */
    private Double exchangeRate;
    private double pointMoneyJF;
    private double ponitMoneyRuleNum;
    private double pointByYear;
    private double ponitFL;
    private String loginMode;
    //前4预留字段
    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private double num1;
    private double num2;
    private double num3;
    private double num4;

    private boolean vip;
    private double flmoney;
    private double totalDiscountAmount;
    private String rate;
    private BrandMemberInfo brandMemberInfo; // 品牌会员信息
    private boolean nullCard;   // 是否空卡(未绑定会员)
    private int discType;       // 会员折扣类型 2为会员价

    /**
     * Lombok names the setter for a boolean field called isMami setMami, so this method adds the
     * setIsMami name as well.
     */
    public void setIsMami(boolean isMami) {
        this.isMami = isMami;
    }

    /**
     * Because these are written by hand, Lombok does not generate its own isVip and setVip.
     */
    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
