/*
 * Maps one row of operuser for MyBatis-Plus, with each field bound by @TableField to a same-named
 * column. No field carries @TableId, and Lombok generates the accessors.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 操作员(收银员)
 */
@TableName("operuser")
@Data
public class OperUserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableField("gh")
    private String gh;
    @TableField("name")
    private String name;
    @TableField("passwd")
    private String passwd;
    @TableField("pwddate")
    private Date pwddate;
    @TableField("erpCode")
    private String erpCode;
    @TableField("updateDate")
    private Date updateDate;
}
