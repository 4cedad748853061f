/*
 * Holds one relation row for MyBatis-Plus, pairing tempcode with gh under market, ERP and
 * enterprise fields. Accessors are generated and chained as in Syspara.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
public class Tempcardrelation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tempcode;
    private String gh;
    private Long phKey;
    @TableField(value = "entId")
    private Long entId;
    /**
     * Typed Integer here, where Syspara keeps statu as a String.
     */
    private Integer statu;
    private String mkt;
    @TableField(value = "erpCode")
    private String erpCode;
    @TableField(value = "updateDate")
    private Date updateDate;
    /**
     * These three values are kept as plain strings, and nothing here parses or checks them.
     */
    private String isvaild;
    private String vailddate;
    private String expdate;
    private String name;
}
