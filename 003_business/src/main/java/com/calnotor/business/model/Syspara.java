/*
 * Holds one system parameter row for MyBatis-Plus: a code, a name and a value, plus market, ERP
 * and enterprise fields and audit fields. Lombok's @Data generates the accessors, equals, hashCode
 * and toString, and the chained accessors let generated setters return this.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
public class Syspara implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long phKey;
    private String code;
    private String name;
    private String paravalue;
    private String mkt;
    /**
     * Names the column explicitly, so the field is not left to the mapper's default naming.
     */
    @TableField(value = "erpCode")
    private String erpCode;
    private String statu;
    private Long phTimestamp;
    @TableField(value = "entId")
    private Long entId;
    private String status;
    private String memo;
    private Long tmdd;
    // 更新时间
    @TableField(value = "updateDate")
    private Date updateDate;

    // 前端数据显示标记
    @TableField(exist = false)
    private String isshow;

    // These three setters are not chained, unlike the generated ones
    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParavalue(String paravalue) {
        this.paravalue = paravalue;
    }
}
