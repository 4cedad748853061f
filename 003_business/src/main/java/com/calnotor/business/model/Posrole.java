/*
 * Holds one role's permission record as a MyBatis-Plus entity, with flag fields stored as strings
 * and limit or amount fields as numbers. Lombok's @Data generates the accessors, equals, hashCode
 * and toString, and @Accessors(chain = true) makes each setter return the same object, so a caller
 * can fill a role in one chained expression. Only erpCode, entId and updateDate name their column
 * explicitly; every other field relies on the mapper's default naming.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 角色权限表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
public class Posrole implements Serializable {

    /**
     * Fixing the version at 1L keeps serialized roles readable after recompiling; changing it
     * makes Java reject previously serialized instances with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 角色ID
     */
    private Long roleid;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 折扣开放价可看标志
     */
    private String isgrant;

    /**
     * 高折扣价是否授权标志
     */
    private String grantgz;

    /**
     * 0 表示操作权限范围 1 表示授权权限范围(主要针对折扣价)
     */
    private String priviledgetype;

    /**
     * 操作权限范围
     */
    private String operrange;

    /**
     * 退货为无票退货
     */
    private String privth;

    /**
     * 总部ERP授权号
     */
    @TableField(value = "erpCode")
    private String erpCode;

    /**
     * 前台请款
     */
    private String privqx;

    /**
     * 前台对账
     */
    private String privdy;

    /**
     * 前台改价
     */
    private String privgj;

    /**
     * 前台挑货
     */
    private String privhc;

    /**
     * 自定义1
     */
    private String privqt1;

    /**
     * 自定义2
     */
    private String privqt2;

    /**
     * 自定义3
     */
    private String privqt3;

    /**
     * 自定义4
     */
    private String privqt4;

    /**
     * 自定义5
     */
    private String privqt5;

    /**
     * 退货金额标志
     */
    private Long privthje;

    /**
     * 打折最低折扣
     */
    private Long privdpzkl;

    /**
     * 折扣价最低值
     */
    private Long privzpzkl;

    /**
     * 自定义权限金额1
     */
    private Long privqtje1;

    /**
     * 自定义权限金额2
     */
    private Long privqtje2;

    /**
     * 自定义权限金额3
     */
    private Long privqtje3;

    /**
     * 自定义权限金额4
     */
    private Long privqtje4;

    /**
     * 自定义权限金额5
     */
    private Long privqtje5;

    /**
     * 自定义6
     */
    private String privqt6;

    /**
     * 自定义7
     */
    private String privqt7;

    /**
     * 自定义8
     */
    private String privqt8;

    /**
     * 自定义9
     */
    private String privqt9;

    /**
     * 自定义10
     */
    private String privqt10;

    private Long phKey;

    /**
     * 数据状态
     */
    private String statu;

    /**
     * 时间戳
     */
    private Long phTimestamp;

    /**
     * 加盟商ID
     */
    @TableField(value = "entId")
    private Long entId;

    /**
     * 同名打印标志
     */
    private Long tmdd;

    /**
     * Like the other String flags, it is null until set and maps to its column through the default
     * naming mapping.
     */
    private String breakprice;

    /**
     * 能否使用扣率
     */
    private String deductqx;

    /**
     * 能否查看交易报表标记
     */
    private String reportqx;

    /**
     * 收银点能否使用现金抽屉
     */
    private String cashboxqx;

    /**
     * 前台是否可以做报损或报溢的权限
     */
    private String putbillqx;

    /**
     * 是否可以更改临时卡权限(1.有权限,0.无权限)
     */
    private String tempcardqx;

    /**
     * 是否有退货的单顾开小票权限
     */
    private String superth;

    /**
     * 该角色是否可打印标签权限,1有权限/0没有权限
     */
    private String printzp;

    /**
     * 修改时间
     */
    @TableField(value = "updateDate")
    private Date updateDate;

    /**
     * 营销折扣范围,如:80~90
     */
    private BigDecimal marketzk;

    /**
     * 是否对非会员打折
     */
    private String novipzk;

}
