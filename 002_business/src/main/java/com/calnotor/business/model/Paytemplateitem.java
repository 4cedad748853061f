/*
 * Holds one pay-template item as a serializable MyBatis-Plus row, with Lombok generating accessors
 * whose setters return the object so calls can be chained.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Accessors(chain = true)
@Data
public class Paytemplateitem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Explicit names keep these camelCase columns as written, since MyBatis-Plus otherwise maps
     * camelCase fields to underscore columns.
     */
    @TableId("itemId")
    private Long itemId;

    @TableField("templateId")
    private Long templateId;

    private String paycode;

    private Long dispseqno;

    /**
     * The parent is referenced by both id and code.
     */
    @TableField("parentId")
    private Long parentId;

    @TableField("parentCode")
    private String parentCode;

    private Integer level;

    @TableField("folderFlag")
    private Integer folderFlag;

    @TableField("folderName")
    private String folderName;

    private String lang;

    private String creator;

    @TableField("createDate")
    private Date createDate;

    private String modifier;

    @TableField("updateDate")
    private Date updateDate;

    @TableField("entId")
    private Long entId;

}
