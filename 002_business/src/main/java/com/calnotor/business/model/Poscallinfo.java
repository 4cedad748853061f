/*
 * Holds one POS call record as a serializable, MyBatis-Plus-mapped Lombok object with chainable
 * setters; only erpCode and entId get explicit column names, the rest use default mapping.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Accessors(chain = true)
@Data
public class Poscallinfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;

    private String text;

    private Long phKey;

    private String statu;

    @TableField("erpCode")
    private String erpCode;

    private Long phTimestamp;

    @TableField("entId")
    private Long entId;

    private Long tmdd;

    private String mkt;

}
