/*
 * Request for registering a member, carrying personal details, card password and the issuing
 * store, department, shop, terminal and organisation; Lombok @Data generates the remaining
 * accessors.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * @Description 注册会员请求model
 */
@Data
@ToString
@EqualsAndHashCode
public class SkpVipOpenReq extends AbstractInModel {

    //手机/卡号
    private String mobile;

    //姓名
    private String vipName;

    //生日
    private String birthday;

    //性别
    private int gender;

    //地址
    private String address;

    //身份证号
    private String idcard_code;

    //邮箱
    private String e_mail;

    //微信标识
    private String openid;

    //店铺编号
    private String storecode;

    //开卡的VIPFROM表ID
    private int vipfromId;

    //开卡部门
    private String vipfromdept;

    //卡密码
    private String pwd;

    //店铺编号
    private String shopCode;

    //pos机号
    private String terminalNo;

    //机构编号
    private String orgCode;

    //机构类型
    private int orgType;

    @Override
    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
