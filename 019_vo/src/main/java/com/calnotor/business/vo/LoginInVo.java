/*
 * Holds a login request as a serializable bean with Lombok-generated accessors, equals, hashCode
 * and toString; cardno, gh, passwd, loginFlag, workRound, netType and flowNo carry @AllowNull,
 * while command_id, mkt, syjh, erpCode, empLoginType and entId do not.
 */
package com.calnotor.business.vo;

import com.calnotor.business.annotation.AllowNull;
import lombok.Data;

import java.io.Serializable;

/**
 * 登录入参实体
 *
 */
@Data
public class LoginInVo implements Serializable {

    /**
     * Fixed at 1L to keep serialized forms compatible across recompiles.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 命令id
     */
    private String command_id;
    /**
     * 登录卡号
     */
    @AllowNull
    private String cardno;
    /**
     * 工号
     */
    @AllowNull
    private String gh;
    /**
     * 密码
     */
    @AllowNull
    private String passwd;
    /**
     * 市场编号
     */
    private String mkt;
    /**
     * 收银机号
     */
    private String syjh;
    /**
     * 企业标识
     */
    private String erpCode;
    /**
     * 登录标识
     */
    @AllowNull
    private String loginFlag;

    /**
     * 交班轮次
     */
    @AllowNull
    private String workRound;

    /**
     * 登录方式
     */
    private String empLoginType;

    /**
     * 机构号
     */
    private String entId;

    @AllowNull
    private String netType;

    @AllowNull
    private String flowNo;

}
