/*
 * Holds one dictionary value row for MyBatis-Plus, with dictDataId as the table id and each other
 * field mapped to a column, apart from dealType and shardingCode, which are marked exist = false
 * and so are never read from or written to the table. Lombok generates getters, setters that
 * return the object so calls can be chained, and toString. Fields without an explicit column name,
 * such as remark, status and lang, use the MyBatis-Plus default name mapping.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * equals and hashCode cover every non-static field, including the non-column dealType and
 * shardingCode, so two objects with the same dictDataId but a different shardingCode are not
 * equal.
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class Dictionarydata implements Serializable {

    /**
     * Serialization version id; keep it unchanged while previously serialized objects must still
     * be readable, since a different value makes Java reject them.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 字典数据id
     */
    @TableId(value ="dictDataId")
    private Long dictDataId;
    /**
     * 所属企业id
     */
    @TableField(value = "entId")
    private Long entId;
    /**
     * 字典项id
     */
    @TableField(value = "dictId")
    private Long dictId;
    /**
     * 唯一码
     */
    @TableField(value = "dictCode")
    private String dictCode;
    /**
     * 字典值编码
     */
    @TableField(value = "dictDataCode")
    private String dictDataCode;
    /**
     * 字典值英文名称
     */
    @TableField(value = "dictDataenname")
    private String dictDataenname;
    /**
     * 字典值中文名称
     */
    @TableField(value = "dictDatacnname")
    private String dictDatacnname;
    /**
     * 备注
     */
    private String remark;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 排序号
     */
    @TableField(value = "orderNum")
    private Integer orderNum;
    /**
     * 层级
     */
    @TableField(value = "levelNum")
    private Integer levelNum;
    /**
     * 是否叶子节点
     */
    @TableField(value ="leafFlag")
    private Integer leafFlag;
    /**
     * 父节点id
     */
    @TableField(value ="parentId")
    private Long parentId;
    /**
     * 系统预置标识
     */
    @TableField(value="systemFlag")
    private Integer systemFlag;
    /**
     * 语言编码
     */
    private String lang;
    /**
     * 创建日期
     */
    @TableField(value = "createDate")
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
    @TableField(value ="updateDate")
    private Date updateDate;
    /**
     * 系统内唯一码
     */
    @TableField(value = "seqNum")
    private Long seqNum;
    /**
     * 第三方企业编号
     */
    @TableField(value = "erpCode")
    private String erpCode;
    /**
     * 处理类型
     */
    @TableField(value = "dealType", exist = false)
    private String dealType;
    /**
     * 分片编码
     */
    @TableField(value = "shardingCode", exist = false)
    private String shardingCode;
}
