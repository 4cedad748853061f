/*
 * Carries input for looking up or authorizing a cashier: store, operator and login identifiers, an
 * optional authorizer code, unlock credentials and a query mode. Lombok's @Data generates
 * accessors, equals, hashCode and toString. There are no final fields, so @RequiredArgsConstructor
 * yields a no-argument constructor. After construction, isBasic and isAllowSelf start as "N" and
 * type starts at 0 until they are set.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.AllowNull;
import com.calnotor.business.javaPos.struct.CacheModel;
import lombok.Data;
import lombok.RequiredArgsConstructor;

import java.io.Serializable;

/**
 * 查询收银员信息入参
 */
@Data
@RequiredArgsConstructor()
public class FindOperUserInVo implements Serializable {

    /**
     * This fixed serialization version id is what Java compares when reading a stored instance
     * back, so keep it unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * POS登录流水号
     */
    @AllowNull
    private String flowNo;
    /**
     * 操作员工号
     */
    @AllowNull
    private String cardNo;
    /**
     * 门店号
     */
    private String shopCode;
    /**
     * 电脑号
     */
    @AllowNull
    private String terminalNo;
    /**
     * 操作员号
     */
    private String erpCode;
    /**
     * 权限工号
     */
    @AllowNull
    private String authCode;
    /**
     * 可为空的业务，可以没有翻牌工号,N不能为空，Y可以为空
     */
    @AllowNull
    private String isBasic = "N";
    /**
     * 是否可以自己验证自己 ,N不可以，Y可以
     */
    @AllowNull
    private String isAllowSelf = "N";
    /**
     * 查询方式，1：正常授权查询；2：免密查询；3：开锁查询，授权人可以为工号，编码，扫码（授权码是扫码编码）
     */
    private int type;
    /**
     * 用于缓存的model，赋值方式同收银端/移动端一致
     */
    @AllowNull
    private CacheModel cacheModel;
    /**
     * 开锁用的开锁工号
     */
    @AllowNull
    private String gh;
    /**
     * 开锁随机码
     */
    @AllowNull
    private String randomCode;
    /**
     * 开锁密码
     */
    @AllowNull
    private String passwd;


    public FindOperUserInVo transfer(JSONObject jsonParams) {
        return null;
    }
}
