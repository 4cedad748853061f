/*
 * Member record parsed from the auth reply. Most fields bind by their own names. custType,
 * custTypeName and consumerData bind through @JSONField to the keys cust_type, cust_typename and
 * consumers_data. The account and user-attribute parts reuse nested types from CrminfoAuthOut, and
 * CustMember holds the base details.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Data;

/**
 * 营销会员认证(calnotor.ocm.info.main.auth)返回的会员信息
 */
@Data
public class CustomerOutDef implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 会员ID */
    private String cid;
    /** 会员卡号 */
    private String custid;
    /** 实体卡号 */
    private String cardno;
    private String name;
    private String mobile;
    /** 会员等级 */
    private String level;
    /** 工会卡权限(G:工会卡) */
    private String cmhkrights;
    @JSONField(name = "cust_type")
    private String custType;
    @JSONField(name = "cust_typename")
    private String custTypeName;
    /** 用户属性 */
    @JSONField(name = "consumers_data")
    private CrminfoAuthOut.ConsData consumerData;
    /** 会员账户信息 */
    private CrminfoAuthOut.ConsAccnt accnt;
    /** 会员基本信息 */
    private CustMember custmember;

    /**
     * ph_timestamp keeps its snake_case name so it binds by name. cmtotjf and cmnum6 are primitive
     * doubles, so when a key is missing they read 0.0, not null.
     */
    @Data
    public static class CustMember implements Serializable {
        private static final long serialVersionUID = 1L;
        private String cmbirthday;
        private String cmsex;
        /** 累计积分 */
        private double cmtotjf;
        /** 积分历史时间 */
        private String ph_timestamp;
        private String cmmaxdate;
        /** 工会卡折扣率 */
        private double cmnum6;
    }
}
