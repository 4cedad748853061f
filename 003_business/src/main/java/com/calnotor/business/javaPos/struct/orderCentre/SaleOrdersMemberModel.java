/*
 * Holds the member details tied to one sale order, mapped by MyBatis-Plus to the saleordersmember
 * table: tenant, shop and sharding keys, loyalty points, stamp balances and membership dates,
 * which are kept as strings. Lombok @Data generates the getters, setters, equals, hashCode and
 * toString, and @Accessors(chain = true) makes each setter return this so setters can be chained.
 * Fields without @TableField (oid, jfkh, creator, remark, lang) take their column name from the
 * field name. Fields marked exist = false live only in memory.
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
 * 订单 会员 模型
 */
@Data
@Accessors(chain = true)
@TableName("saleordersmember")
public class SaleOrdersMemberModel implements Serializable {

    /**
     * Fixed at 1L so that serialized instances stay readable as long as this value is unchanged;
     * changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 主 键 ID
    @TableId(value = "osId")
    private Long osId;

    // 企 业 ID
    @TableField(value = "entId")
    private Long entId;

    // 分 库 分 表
    @TableField(value = "shardingCode")
    private String shardingCode;

    // 门 店 编 号
    @TableField(value = "shopCode")
    private String shopCode;

    /**
     * 销售单ID
     */
    private Long oid;

    /**
     * 用户备注
     */
    @TableField(value = "userRemark")
    private String userRemark;

    /**
     * 用户手机号
     */
    @TableField(value = "userMobile")
    private String userMobile;

    /**
     * 员工卡号
     */
    @TableField(value = "staffCardNo")
    private String staffCardNo;

    /**
     * 员工卡类型
     */
    @TableField(value = "staffCardType")
    private String staffCardType;

    /**
     * 会员分类编号
     */
    @TableField(value = "cusClass")
    private String cusClass;

    /**
     * 会员中文名称
     */
    @TableField(value = "memberNameChinese")
    private String memberNameChinese;

    /**
     * 会员英文名称
     */
    @TableField(value = "memberNameEnglish")
    private String memberNameEnglish;

    /**
     * 会员行动编号
     */
    @TableField(value = "memberActionSno")
    private String memberActionSno;

    /**
     * 会员到期日期
     */
    @TableField(value = "membershipUntilDate")
    private String membershipUntilDate;

    /**
     * 积分有效日期
     */
    @TableField(value = "bonusPointExpireDate")
    private String bonusPointExpireDate;

    /**
     * 会籍失效日期
     */
    @TableField(value = "membershipExpireDate")
    private String membershipExpireDate;

    /**
     * 买家邮箱
     */
    @TableField(value = "buyerEmail")
    private String buyerEmail;

    /**
     * 买家昵称
     */
    @TableField(value = "buyerNick")
    private String buyerNick;

    /**
     * 重复标志
     */
    @TableField(value = "hasDuplFlag")
    private Boolean hasDuplFlag;

    /**
     * 印花余额
     */
    @TableField(value = "stampBalance")
    private BigDecimal stampBalance;

    /**
     * Has no annotation, so its column name comes from the field name. Since the name is all
     * lowercase, it maps to jfkh whether or not underscore-to-camel-case conversion is enabled.
     */
    private String jfkh;

    /**
     * 跟踪号
     */
    @TableField(value = "trackNo")
    private String trackNo;

    /**
     * 上月积分
     */
    @TableField(value = "bonusPointLastMonth")
    private BigDecimal bonusPointLastMonth;

    /**
     * 上日积分
     */
    @TableField(value = "bonusPointLastDay")
    private BigDecimal bonusPointLastDay;

    /**
     * 已用积分
     */
    @TableField(value = "bonusPointUsed")
    private BigDecimal bonusPointUsed;

    /**
     * 即将过期积分
     */
    @TableField(value = "bonusPointToBeExpired")
    private BigDecimal bonusPointToBeExpired;

    /**
     * 积分最后更新日期
     */
    @TableField(value = "bonusPointLastUpdateDate")
    private String bonusPointLastUpdateDate;

    /**
     * 最后更新时间
     */
    @TableField(value = "lastUpdateTime")
    private String lastUpdateTime;

    /**
     * 电子印花
     */
    @TableField(value = "electronicStamp")
    private BigDecimal electronicStamp;

    /**
     * 实体印花
     */
    @TableField(value = "physicalStamp")
    private BigDecimal physicalStamp;

    /**
     * 创建人员
     */
    private String creator;

    /**
     * 备注
     */
    private String remark;

    /**
     * 语言标识
     */
    private String lang;

    /**
     * 创建时间
     */
    @TableField(value = "createDate")
    private Date createDate;

    /**
     * 最后修改时间
     */
    @TableField(value = "lastDate")
    private Date lastDate;

    /**
     * MyBatis-Plus leaves exist = false fields out of the SQL it generates for inserts, updates
     * and selects. Values set here are never stored, and an entity loaded from the table has this
     * field and those below it null.
     */
    @TableField(exist = false)
    private String birthday;

    @TableField(exist = false)
    private String cid;

    @TableField(exist = false)
    private String cusCode;

    @TableField(exist = false)
    private String cusLevel;

    @TableField(exist = false)
    private String cusLevelName;

    @TableField(exist = false)
    private String cusProperty;

    @TableField(exist = false)
    private Integer gender;

    /**
     * These non-persisted point values use Double, while the stored point columns use BigDecimal.
     * Moving a value between them goes through binary floating point, so a decimal such as 0.1 may
     * not convert exactly.
     */
    @TableField(exist = false)
    private Double lastTimeUsablePoint;

    @TableField(exist = false)
    private Double thisTimeGivePoint;

    @TableField(exist = false)
    private Double thisTimeUsablePoint;

    @TableField(exist = false)
    private Double thisTimeUsedPoint;

    @TableField(exist = false)
    private String uid;

    @TableField(exist = false)
    private Double unavailablePoint;

    @TableField(exist = false)
    private String unavailablePointDate;

    /**
     * Last of the in-memory fields. Like the others, its chained setter returns this, so it can
     * close a chain of setter calls.
     */
    @TableField(exist = false)
    private String userName;

}
