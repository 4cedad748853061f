/*
 * Template row keyed by templateId and scoped by entId, erpCode and shopCode. It carries a status
 * and creation and update timestamps; displayCatCode holds an ordered, comma-separated id list, so
 * the order of entries matters.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class Selfgoodstemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("templateId")
    private Long templateId;

    @TableField("templateName")
    private String templateName;

    @TableField("entId")
    private Long entId;

    @TableField("erpCode")
    private String erpCode;

    @TableField("shopCode")
    private String shopCode;

    private String status;

    /** 展示分类排序：ZSFL 字典 dictDataId 以逗号分隔 */
    @TableField("displayCatCode")
    private String displayCatCode;

    @TableField("createDate")
    private Date createDate;

    @TableField("updateDate")
    private Date updateDate;
}
