/*
 * Holds one group record for cash registers (收款机), read and written as a table row through
 * MyBatis-Plus. Fields marked exist = false ride along on the object but are not mapped to
 * columns.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString. Chain accessors make each
 * setter return this, so calls like setCode(a).setName(b) can be chained.
 */
@Data
@Accessors(chain = true)
@ToString
public class Syjgroup implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;//编码
    private String name;//名称
    private String mkt;//商户
    private Long phKey;//键值
    private String statu;//状态
    private Long phTimestamp;//时间戳
    /**
     * The column name is given explicitly as entId, so the mapping does not rely on MyBatis-Plus
     * naming conversion.
     */
    @TableField(value = "entId")
    private Long entId;//企业ID
    private Long tmdd;//打印份数
    private String sourcetype;//分组类型
    private String sourceitem;//分组条件
    private Integer flag;// 是否启用自动紧急同步
    @TableField(value = "erpCode")
    private String erpCode;
    @TableField(value = "updateDate")
    private Date updateDate;

    /**
     * Not a table column: MyBatis-Plus leaves it out of inserts, updates and query mapping.
     */
    @TableField(exist = false)
    private Long businessid; //pos业务ID
    @TableField(exist = false)
    private String syjpaytemplet; //模式
    private String issryyy;//双屏异显
    @TableField(exist = false)
    private String sswrfs;//收款机收银方式
    @TableField(exist = false)
    private String printfs;//小票打印
    @TableField(exist = false)
    private String privqt1;//异显机接入方式
    @TableField(exist = false)
    private Long nocodeid; //无码交易支付方式
    private Long syjpid;
    private Long touchtemplateid;
    @TableField(exist = false)
    private Long syjcashtemplet; //自助模式按金额付款
    @TableField(exist = false)
    private Long smjpid;
    @TableField(exist = false)
    private Long smcpid;
    private String posip; // pos的ip地址
    private String pospath;// 目标路径
    private String updateip; // 修改者ip

    private String mktgroupcode;

    private String tickettype;//打票模板(存在pos模板id)

    /**
     * Untyped list that is kept only on the object and never persisted.
     */
    @TableField(exist = false)
    private List sourceitems;


}
