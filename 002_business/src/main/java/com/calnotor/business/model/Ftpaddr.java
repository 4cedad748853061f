/*
 * Holds one FTP address record mapped by MyBatis-Plus; Lombok generates its accessors, and setters
 * return the object so calls can be chained.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
public class  Ftpaddr implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;
    private String ftpaddress;
    private Integer port;
    private String tempId;
    private String userid;
    private String passwd;
    private String memo;
    private Long phKey;
    private String statu;
    private Long phTimestamp;
    /**
     * Gives the column name explicitly so the mapper keeps the camel-case name rather than
     * converting it to underscores.
     */
    @TableField(value = "entId")
    private Long entId;
    private Long tmdd;
    private String mkt;
    @TableField(value = "erpCode")
    private String erpCode;
    @TableField(value = "updateDate")
    private Date updateDate;

    /**
     * Not a table column, so MyBatis-Plus leaves it out of generated SQL and it lives only in
     * memory.
     */
    @TableField(exist = false)
    private String slaveip;
    @TableField(exist = false)
    private String masterip;

}
