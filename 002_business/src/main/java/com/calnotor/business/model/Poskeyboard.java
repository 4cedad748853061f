/*
 * Keyboard table row entity for MyBatis-Plus. Lombok generates accessors, equals, hashCode and
 * toString, and its chained setters return the object, so several fields can be set in one
 * expression.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**键盘表*/
@Data
@Accessors(chain = true)
@ToString
public class Poskeyboard implements Serializable{

    private static final long serialVersionUID = 1L;
    private Long ph_key;
    private Long temp_id;
    private Long ph_timestamp;
	/**
	 * Explicit names keep mixed-case columns like entId, shortKey and updateDate from the default
	 * underscore conversion.
	 */
	@TableField("entId")
    private Long entId;
    private Long tmdd;
    private String keyboardtype;
    private String keyboardcode;
    private String keyboardname;
    private String buttonid;
    private String keycode;
    private String keyname;
    private String funccode;
    private String funcname;
    @TableField("shortKey")
    private String shortKey;
    private String statu;
    private String keyname2;
    private String keycode2;
    @TableField("updateDate")
    private Date updateDate;

}
