/*
 * MyBatis-Plus entity for one key template row. Lombok @Data generates the accessors, equals,
 * hashCode and toString, and @Accessors(chain = true) makes each setter return this so that calls
 * can be chained. The fields lang, creator and modifier have no annotation and use the default
 * column mapping.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述 :按键模板表(Presscodetemplate)实体类
 */
@Data
@Accessors(chain = true)
public class Presscodetemplate implements Serializable {
    /**
     * A fixed serial version keeps instances serialized before a recompile readable afterwards, as
     * long as the field types still match.
     */
    private static final long serialVersionUID = 1L;
    /**
    * 主键id
    */
    @TableId(value = "templateId")
    private Long         templateId;
    /**
    * 0：无效1：有效
    */
    @TableField(value = "isUse")
    private String       isUse;
    /**
    * 模板编号
    */
    @TableField(value = "homeCode")
    private String       homeCode;
    /**
     * The explicit column name keeps entId in camel case even when underscore conversion is
     * enabled.
     */
    @TableField(value = "entId")
    private Long         entId;
    /**
    * 语言
    */
    private String       lang;
    /**
    * 创建日期
    */
    @TableField(value = "createDate")
    private Date         createDate;
    /**
    * 创建人
    */
    private String       creator;
    /**
    * 最后更新人
    */
    private String       modifier;
    /**
    * 最后更新时间
    */
    @TableField(value = "updateDate")
    private Date         updateDate;
    /**
    * erp的按键组编码
    */
    @TableField(value = "erpCode")
    private String       erpCode;
}
