/*
 * Holds a persistent rule, keyed by ruleId and scoped to an enterprise and a store code, that
 * describes the layout of a scale barcode of a given length. For each of the identifier, product
 * code, amount, quantity and expiry fields it stores a start position and a length, and amount and
 * quantity also get separate decimal-place counts. MyBatis-Plus maps each annotated field to the
 * column its annotation names, while the two fields marked exist = false live only in memory and
 * are never read from or written to the table.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and with chain = true each
 * setter returns this, so a rule can be built as new
 * Elecscalecoderule().setEntId(...).setCodePos(...).
 */
@Data
@Accessors(chain = true)
public class Elecscalecoderule implements Serializable {

	/**
	 * Fixed version for Java serialization; changing it makes previously serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 规则ID
	 */
	@TableId(value = "ruleId")
	private Long ruleId;

	/**
	 * 企业ID
	 */
	@TableField(value = "entId")
	private Long entId;

	/**
	 * 条码长度
	 */
	@TableField(value = "barCodeLen")
	private Integer barCodeLen;

	/**
	 * 交易识别码 1码0商品
	 */
	private Integer identifier;

	/**
	 * 交易识别码位置
	 */
	@TableField(value = "identifierPos")
	private Integer identifierPos;

	/**
	 * 交易识别码长度
	 */
	@TableField(value = "identifierLen")
	private Integer identifierLen;

	/**
	 * 商品编号位置
	 */
	@TableField(value = "codePos")
	private Integer codePos;

	/**
	 * 商品编号长度
	 */
	@TableField(value = "codeLen")
	private Integer codeLen;

	/**
	 * 金额位置
	 */
	@TableField(value = "amountPos")
	private Integer amountPos;

	/**
	 * 金额位数
	 */
	@TableField(value = "amountLen")
	private Integer amountLen;

	/**
	 * 金额小数位数
	 */
	@TableField(value = "amtDecimalPlace")
	private Integer amtDecimalPlace;

	/**
	 * 数量位置
	 */
	@TableField(value = "numberPos")
	private Integer numberPos;

	/**
	 * 数量位数
	 */
	@TableField(value = "numberLen")
	private Integer numberLen;

	/**
	 * 数量小数位数
	 */
	@TableField(value = "numDecimalPlace")
	private Integer numDecimalPlace;

	/**
	 * 效期开始位置
	 */
	@TableField(value = "validDatePos")
	private Integer validDatePos;

	/**
	 * 效期开始长度
	 */
	@TableField(value = "validDateLen")
	private Integer validDateLen;

	/**
	 * 效期模式 识别码
	 */
	@TableField(value = "validIdentifier")
	private String validIdentifier;

	/**
	 * 创建时间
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
	 * 更新时间
	 */
	@TableField(value = "updateDate")
	private Date updateDate;

	/**
	 * 语言
	 */
	private String lang;

	/**
	 * 门店编码
	 */
	@TableField(value = "erpCode")
	private String erpCode;
	
	/**
	 * 非数据库字段
	 */
	@TableField(exist = false)
	private int expModeMMDDDays;
	
	/**
	 * 非数据库字段
	 */
	@TableField(exist = false)
	private int expModeDDHHDays;
}
