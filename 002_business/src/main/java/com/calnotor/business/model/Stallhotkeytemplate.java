/*
 * MyBatis-Plus entity for one stall hotkey template row. It links a template to entId, mkt and
 * stallId, and holds a display order and codes. Lombok @Data generates the accessors, equals,
 * hashCode and toString, and @Accessors(chain = true) makes each setter return this.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述 :档口快捷键模板表(Stallhotkeytemplate)实体类
 */
@Data
@Accessors(chain = true)
public class Stallhotkeytemplate implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 主键id
     */
    @TableId(value = "templateId")
    private Long    templateId;
    /**
     * The explicit column name keeps entId in camel case even when underscore conversion is
     * enabled.
     */
    @TableField(value = "entId")
    private Long    entId;
    /**
     * mkt has no annotation and uses the default column mapping.
     */
    private String  mkt;
    /**
     * The explicit column name keeps stallId in camel case as well.
     */
    @TableField(value = "stallId")
    private Long    stallId;
    /**
     * 语言
     */
    private String  lang;
    /**
     * 创建日期
     */
    @TableField(value = "createDate")
    private Date    createDate;
    /**
     * 创建人
     */
    private String  creator;
    /**
     * 最后更新人
     */
    private String  modifier;
    /**
     * 最后更新时间
     */
    @TableField(value = "updateDate")
    private Date    updateDate;
    /**
     * 档口显示序号
     */
    @TableField(value = "stallDisplayOrder")
    private Integer stallDisplayOrder;
    /**
     * erp的档口编码
     */
    @TableField(value = "erpCode")
    private String  erpCode;
    /**
     * 档口编号
     */
    @TableField(value = "stallCode")
    private String  stallCode;

}
