/*
 * A MyBatis-Plus entity that holds one row of dictionary data: a code, Chinese and English names,
 * a value, display order, status and audit fields. The parent id, level and leaf flag fields let
 * rows describe a hierarchy. The enterprise id and language fields let rows be told apart by
 * enterprise and language. Explicit column names keep the mixed-case names instead of the default
 * camel-to-underscore mapping. erpCode is marked exist=false, so it is never read from or written
 * to the table.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; chain=true makes each setter
 * return this, so calls can be chained.
 */
@Data
@Accessors(chain = true)
public class Posdictionarydata implements Serializable{

    /**
     * Keeping this value fixed lets previously serialized instances still deserialize after
     * compatible field changes.
     */
    private static final long serialVersionUID=1L;

    /**
     * 字典数据ID
     */
    @TableId(value= "dictDataId")
    private Long dictDataId;

    /**
     * 字典数据编码
     */
    @TableField(value= "dictDataCode")
    private String dictDataCode;

    /**
     * 字典数据中文名称
     */
    @TableField(value= "dictDatacnname")
    private String dictDatacnname;

    /**
     * 字典数据系统名称
     */
    @TableField(value= "systemCNName")
    private String systemCNName;

    /**
     * 字典Id
     */
    @TableField(value= "dictId")
    private Long dictId;

    /**
     * 字典编码
     */
    @TableField(value= "dictCode")
    private String dictCode;

    /**
     * 字典数据英文名称
     */
    @TableField(value= "dictDataenname")
    private String dictDataenname;

    /**
     * 显示顺序
     */
    @TableField(value= "orderNum")
    private Integer orderNum;

    /**
     * 备注
     */
    private String remark;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 层级Num
     */
    @TableField(value= "levelNum")
    private Integer levelNum;

    /**
     * 叶子节点标志
     */
    @TableField(value= "leafFlag")
    private Integer leafFlag;

    /**
     * 父节点Id
     */
    @TableField(value= "parentId")
    private Long parentId;

    /**
     * 是否为系统行
     */
    @TableField(value= "systemFlag")
    private Integer systemFlag;

    /**
     * 语言类型
     */
    private String lang;

    /**
     * 创建日期
     */
    @TableField(value= "createDate")
    private Date createDate;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 修改人
     */
    private String modifier;

    /**
     * 修改日期
     */
    @TableField(value= "updateDate")
    private Date updateDate;

    /**
     * 字典值
     */
    @TableField(value= "dictValue")
    private String dictValue;

    /**
     * 企业Id
     */
    @TableField(value= "entId")
    private Long entId;

    /**
     * 非数据库字段
     */
    @TableField(exist=false,value="erpCode")
    private String erpCode;

}
