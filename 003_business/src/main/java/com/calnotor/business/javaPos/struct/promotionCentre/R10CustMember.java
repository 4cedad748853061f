package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/*
 * 中台会员数据格式
 */
@Data
public class R10CustMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cid; //编码
    private String cmname; //姓名
    private String cmnickname; //昵称
    private String cmmkt; //市场
    private String cmbirthday; //生日
    private String cmlunar;//是否农历
    private String cmisowner;//业主标识
    private String cmsex;//性别
    /**
     * This is a primitive int, so an absent id type stays 0 rather than null.
     */
    private int cmidtype;//证件类型
    private String cmidno; //证件号码
    private String cmtel; //电话
    private String cmmobile; //手机号码
    private String cmmobile1; //手机号码1
    private String cmmobile2; //手机号码2
    private String cmadd1; // 详细地址
    private String cmadd2; //省
    private String cmadd3; //市
    private String cmadd4; //区县
    private String cmaddr; //地址
    private String cmzip; //邮编
    private String invitedby; //推荐人
    private String cmwxcard_id;//微信card_id
    private String cmwxcard_code;//微信加密码
    private String cmflag2; //VIP等级
    /**
     * The list is held as given and can be null when no cards are attached.
     */
    private List<R10CardDef> cardlist; //卡信息

}
