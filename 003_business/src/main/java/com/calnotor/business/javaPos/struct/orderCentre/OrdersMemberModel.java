/*
 * Represents the member details attached to one order as a MyBatis-Plus entity for the
 * ordersmember table, with Lombok generating its accessors. A MyBatis-Plus mapper fills these
 * fields on reads and persists them on writes. The class holds only field state and does no
 * validation.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok's generated equals and hashCode compare every field, and chain=true makes each setter
 * return this, so setters can be chained, as in new OrdersMemberModel().setOid(1L).setUid(u).
 */
@Data
@Accessors(chain = true)
@TableName("ordersmember")
public class OrdersMemberModel implements Serializable {

    /**
     * Keeping this fixed lets objects serialized before a field change still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primary key column is named explicitly, so MyBatis-Plus does not turn it into an
     * underscore form such as os_id.
     */
    @TableId("osId")
    private Long osId;
    /**
     * Explicit camelCase names bypass MyBatis-Plus's default camelCase-to-underscore mapping.
     * Unannotated fields such as oid rely on that default, which leaves single lowercase words
     * unchanged.
     */
    @TableField(value = "entId")
    private Long entId;
    private Long oid;
    @TableField(value = "shardingCode")
    private String shardingCode;
    private String cid;
    @TableField(value = "cusClass")
    private String cusClass;
    @TableField(value = "cusCode")
    private String cusCode;
    @TableField(value = "cusLevel")
    private String cusLevel;
    @TableField(value = "cusLevelName")
    private String cusLevelName;
    @TableField(value = "cusProperty")
    private String cusProperty;
    private String uid;
    @TableField(value = "userName")
    private String userName;
    @TableField(value = "userRemark")
    private String userRemark;
    @TableField(value = "userMobile")
    private String userMobile;
    private Integer gender;
    private String birthday;
    @TableField(value = "memberNameChinese")
    private String memberNameChinese;
    @TableField(value = "memberNameEnglish")
    private String memberNameEnglish;
    @TableField(value = "memberActionSno")
    private String memberActionSno;
    @TableField(value = "membershipUntilDate")
    private String membershipUntilDate;
    @TableField(value = "bonusPointExpireDate")
    private String bonusPointExpireDate;
    @TableField(value = "membershipExpireDate")
    private String membershipExpireDate;
    @TableField(value = "buyerEmail")
    private String buyerEmail;
    @TableField(value = "buyerNick")
    private String buyerNick;
    /**
     * Lombok's equals uses BigDecimal.equals, which counts scale, so a balance of 1.0 and one of
     * 1.00 make two instances unequal.
     */
    @TableField(value = "stampBalance")
    private BigDecimal stampBalance;
    private String jfkh;
    @TableField(value = "trackNo")
    private String trackNo;
    @TableField(value = "bonusPointLastMonth")
    private BigDecimal bonusPointLastMonth;
    @TableField(value = "bonusPointLastDay")
    private BigDecimal bonusPointLastDay;
    @TableField(value = "bonusPointUsed")
    private BigDecimal bonusPointUsed;
    @TableField(value = "bonusPointToBeExpired")
    private BigDecimal bonusPointToBeExpired;
    @TableField(value = "bonusPointLastUpdateDate")
    private String bonusPointLastUpdateDate;
    @TableField(value = "lastUpdateTime")
    private String lastUpdateTime;
    @TableField(value = "unavailablePointDate")
    private String unavailablePointDate;
    /**
     * These point fields are Double rather than BigDecimal, so they carry binary floating-point
     * rounding.
     */
    @TableField(value = "unavailablePoint")
    private Double unavailablePoint;
    @TableField(value = "thisTimeGivePoint")
    private Double thisTimeGivePoint;
    @TableField(value = "thisTimeUsedPoint")
    private Double thisTimeUsedPoint;
    @TableField(value = "thisTimeUsablePoint")
    private Double thisTimeUsablePoint;
    @TableField(value = "lastTimeUsablePoint")
    private Double lastTimeUsablePoint;
    @TableField(value = "electronicStamp")
    private BigDecimal electronicStamp;
    @TableField(value = "physicalStamp")
    private BigDecimal physicalStamp;
    private String creator;
    private String remark;
    private String lang;
    /**
     * Only createDate and lastDate are Date; the other date-like fields are stored as plain
     * strings.
     */
    @TableField(value = "createDate")
    private Date createDate;
    @TableField(value = "lastDate")
    private Date lastDate;
    @TableField(value = "taxNumber")
    private String taxNumber;
    @TableField(value = "accountBank")
    private String accountBank;

}
