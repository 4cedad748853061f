/*
 * Maps one row of posnews for MyBatis-Plus, with ph_key as the table id and the message text in
 * content. The other fields bind by @TableField to same-named columns, and Lombok generates the
 * accessors.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 推送信息
 */
@TableName("posnews")
@Data
public class PosNewsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId("ph_key")
    private Long ph_key;
    @TableField("erpCode")
    private String erpCode;
    @TableField("mkt")
    private String mkt;
    @TableField("content")
    private String content;
    @TableField("updateDate")
    private Date updateDate;
}
