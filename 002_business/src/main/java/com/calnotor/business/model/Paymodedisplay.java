/*
 * Holds one row of the paymodedisplay table, which gives the display name, icon, voice name and
 * note for a pay type code per entId and lang. Lombok generates chained setters, getters, equals,
 * hashCode and toString.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Setter
@Getter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@TableName(value = "paymodedisplay")
public class Paymodedisplay implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField(value = "displayId")
    private Long displayId;

    @TableField(value = "payTypeCode")
    private String payTypeCode;

    private String syjmode;

    @TableField(value = "displayName")
    private String displayName;

    @TableField(value = "iconName")
    private String iconName;

    @TableField(value = "voiceName")
    private String voiceName;

    private String note;

    @TableField(value = "erpCode")
    private String erpCode;

    /**
     * Unlike the Long ids in Paymentmethodref, this is a primitive int, so a new object starts at
     * 0 and never holds null.
     */
    @TableField(value = "entId")
    private int entId;

    private String lang;

}
