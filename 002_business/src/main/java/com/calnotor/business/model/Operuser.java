/*
 * Operator account row keyed by gh, carrying password, store, role, card, expiry and level data;
 * the login tests edit these rows directly.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class Operuser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("gh")
    private String gh;

    private String name;

    /**
     * The test fixture writes this as upper-case MD5 hex of the plain password.
     */
    private String passwd;

    @TableField("erpCode")
    private String erpCode;

    private String mkt;

    private String cardno;

    private String posrole;

    private String authrole;

    private String isloginpos;

    /**
     * In the tests, a maxdate in the past makes login fail with 80037.
     */
    private Date maxdate;

    /**
     * Under the SJGW line, the tests expect the lowest level among rows sharing one gh to be the
     * account that logs in.
     */
    private Long level;

    private String statu;

    @TableField("randomCode")
    private String randomCode;

    private Date pwddate;

    @TableField("updateDate")
    private Date updateDate;
}
