/*
 * Entity for one detail row of a table mapped by MyBatis-Plus, with each field bound by annotation
 * to a column of the identical camel-case name.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and chain mode makes each
 * setter return this so calls can be strung together.
 */
@Data
@Accessors(chain = true)
public class Touchposdetail implements Serializable {

    private static final long serialVersionUID = 1L;

        @TableId("detailId")
    private Long detailId;


      /**
     * 触屏样式
     */
        @TableField("templateId")
    private Long templateId;


      /**
     * 键位编码
     */
        @TableField("pressKeyCode")
    private String pressKeyCode;


      /**
     * 显示次序
     */
        @TableField("displayOrder")
    private Integer displayOrder;


      /**
     * 商户号
     */
        @TableField("entId")
    private Long entId;


      /**
     * 键位区域
     */
        @TableField("pressKeyDistrict")
    private Integer pressKeyDistrict;


      /**
     * 修改时间
     */
        @TableField("updateDate")
    private Date updateDate;

}
