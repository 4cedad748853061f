/*
 * Code/value setting keyed by id and scoped by erpCode and mkt, so one store can hold many codes.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import lombok.Data;

@Data
public class Posretailconfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("id")
    private Long id;

    @TableField("erpCode")
    private String erpCode;

    private String mkt;

    private String code;

    private String value;
}
