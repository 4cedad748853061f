/*
 * Row entity with the same Lombok and MyBatis-Plus setup as the keyboard row; btime and etime are
 * held as plain strings, so no date parsing happens here.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
@ToString
public class Postime implements Serializable{

    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    private String enname;
    private String btime;
    private String etime;
    private Long phKey;
    private String statu;
    private Long phTimestamp;
	@TableField("entId")
    private Long entId;
    private Long tmdd;
    private String mkt;
	/**
	 * Like entId and updateDate, this field maps to its mixed-case column name exactly as written.
	 */
	@TableField("erpCode")
    private String erpCode;
	@TableField("updateDate")
    private Date updateDate;

}
