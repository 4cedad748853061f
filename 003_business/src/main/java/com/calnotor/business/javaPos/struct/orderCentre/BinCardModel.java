/*
 * MyBatis-Plus entity for rows of the bincard table, describing a card BIN with its network, type,
 * level, bank, creator and creation date. Each @TableField binds a camel-case field to a column
 * spelled exactly that way, while bank and creator keep the default mapping. @Accessors(chain =
 * true) makes the setters return this, so calls can be chained.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
@TableName("bincard")
public class BinCardModel implements Serializable {

    private static final long serialVersionUID = 1L;
    @TableField("binCardId")
    private Long binCardId;
    @TableField("binNumber")
    private String binNumber;
    @TableField("networkCompany")
    private String networkCompany;
    @TableField("cardType")
    private String cardType;
    @TableField("cardLevel")
    private String cardLevel;
    private String bank;
    private String creator;
    @TableField("createDate")
    private Date createDate;
}
