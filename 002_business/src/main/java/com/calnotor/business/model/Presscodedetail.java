/*
 * Entity for one code entry inside a template, linked to it by templateId, with the same Lombok
 * and chained-setter setup as the other rows.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * 模板内的码表信息
 */
@Data
@Accessors(chain = true)
@ToString
public class Presscodedetail implements Serializable{

    private static final long serialVersionUID = 1L;
	/**
	 * detailId is the primary key that MyBatis-Plus uses for its by-id operations.
	 */
	@TableId("detailId")
    private Long detailId;
	@TableField("templateId")
    private Long templateId;
	@TableField("saleCode")
    private String saleCode;
	@TableField("createDate")
    private Date createDate;
    private String creator;
	@TableField("entId")
    private Long entId;

}
