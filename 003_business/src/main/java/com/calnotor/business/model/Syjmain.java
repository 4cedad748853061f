package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

//终端机表
@Data
@Accessors(chain = true)
public class Syjmain implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable across builds; change it only when old
     * serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    @TableId
    private Long phKey;

    //所属市场(即操作员市场字段的值，小于前缀2位则前补0)
    private String mkt;// mkt

    //第三方系统编码
    @TableField(value="erpCode")
    private String erpCode;// erpCode

    //收银机号(即POS代号)
    private String syjh;// syjh

    private String syjcursyyh;// syjcursyyh

    //收银机描述
    private String syjdesc;// syjdesc

    private String syjip;// syjip

    //上传规则(P001等组号,S00仅上传SYJH,S00A上传第一个收银机SYJH为仓号,S00B上传第一个收银机SYJH为仓号下加末尾为AA的区域代码，S00C上传终端机组名字段，S00D上传第一个收银机SYJH为仓号下加末尾为BB的区域代码,S00E上传VIP地点代码,S00F根据终端机组号找bmuser.bm003，S00G上传bmuser.bm003为仓号)
    private String syjgroup;// syjgroup

    //收银指定付款方式模板
    private String syjpaytemplet;// syjpaytemplet

    private String ists;// ists

    private String issryyy;// issryyy

    private String isprint;// isprint

    private String isdisp;// isdisp

    private String iskey;// iskey

    private String printfs;// printfs

    private String sswrfs;// sswrfs

    private Long syjdatetime;// syjdatetime

    private Long syjdatespace;// syjdatespace

    private String privzp;// privzp

    private String privxyk;// privxyk

    private String privth;// privth

    private String privpf;// privpf

    private String privqt1;// privqt1

    private String privqt2;// privqt2

    private String privqt3;// privqt3

    private String syjflag;// syjflag

    private String applicence;// applicence

    private String appversion;// appversion

    private String syjgz;// syjgz

    private String syjcurstatus;// syjcurstatus

    private Date syjopentime;// syjopentime

    private Date syjcleartime;// syjcleartime

    private Date syjcurtime;// syjcurtime

    /**
     * Wrapper type; a null count is distinct from zero and must be checked before unboxing.
     */
    private Long syjcurinvbs;// syjcurinvbs

    /**
     * BigDecimal keeps exact amounts; compare with compareTo, since equals also compares scale, so
     * 1.0 and 1.00 differ.
     */
    private BigDecimal syjcurinvje;// syjcurinvje

    private BigDecimal syjcurcashje;// syjcurcashje

    private BigDecimal syjcurpreje;// syjcurpreje

    private Long syjcurnum;// syjcurnum

    private String statu;// statu

    //记录转入汇总表时使用的FTP_ID
    private Long ftpId;// ftp_id

    /**
     * Wrapper type, so null means no value was set; it is not treated as zero.
     */
    private Long phTimestamp;// ph_timestamp

    //实体计费单元ID
    @TableField(value="entId")
    private Long entId;// entId

    private Long tmdd;// tmdd

    private Long deviceId;// device_id

    private String keyboardname;// keyboardname

    //硬件详细配置
    private String hardwareconfig;// hardwareconfig

    private String ismain;// ismain

    private String outlineservice;// outlineservice

    //是否触摸屏pos
    private String istouchpos;// istouchpos

    private String keyboardcode;// keyboardcode

    //触摸屏模板
    private Long touchtemplateid;// touchtemplateid

    //触摸屏模式 0-不使用触摸，1-使用普通触摸屏模式，2-使用视图变换版本
    private Integer touchposmode;// touchposmode

    private Long selfgoodtemplateid;// selfgoodtemplateid

    /**
     * Column name is given explicitly so the camel-case name is used as written rather than mapped
     * to an underscore form.
     */
    @TableField(value="updateDate")
    private Date updateDate;// updateDate

    private Long insertprecashcount;// insertprecashcount

    private Long syjpaycount;// syjpaycount

    private Long stallid;// stallid

    private Long businessid;// businessid

    private String cdkey;// cdkey

    private String posip;// posip

    private String pospath;// pospath

    private String updateip;// updateip

    //打印机名称
    private String printername;// printername

    //是否启用面包pos
    private String isbreadpos;// isbreadpos

    private String iscoupon;// iscoupon

    private String isfantasy;// isfantasy

    //是否有独立键盘
    @TableField(exist = false)
    private String ishavekeyboard;//ishavekeyboard

    //供服务器用，不在pos端显示
    @TableField(exist = false)
    private Long syjpid;// syjpid

    //供服务器用，不在pos端显示
    @TableField(exist = false)
    private Long smjpid;// smjpid

    //供服务器用，不在pos端显示
    @TableField(exist = false)
    private Long smcpid;// smcpid

    //自助收银员
    @TableField(exist = false)
    private String selfcashier;// selfcashier

    /**
     * 收银模式 具体参加rkfs,表格nvw_translation
     */
    private String syjmode;// syjmode


    /**
     * Not a mapped column because of exist = false; filled and read in memory only, so queries and
     * inserts never touch it.
     */
    @TableField(exist = false)
    private Long nocodeid ;
    /**
     * 终端机实时市场
     */
    @TableField(exist = false)
    private String syjcursmy ;
    /**
     * 零售业态 = 使用posm_business_category表maincode
     * 为连锁门店提供多业态区分
     */
    @TableField(exist = false)
    private String categoryCode ;
    /**
     * 零售渠道 = 使用posm_channel表maincode
     * 为不同类型的连锁门店提供不同渠道的服务
     */
    @TableField(exist = false)
    private String channelCode ;

    /**
     * 第三方终端号
     */
    @TableField(value="mzkTerminalNo")
    private String mzkTerminalNo;

    /**
     * 指定读卡器品牌
     */
    @TableField(value="cardReader")
    private String cardReader  ;

    /**
     * pos机类型
     */
    @TableField(value="posType")
    private String posType ;

    /**
     * 脱机方式  1:云+脱机，2:脱机
     */
    @TableField(value="offlineMode")
    private Integer offlineMode ;

    /**
     * Raw List with exist = false; not stored by MyBatis-Plus, and its element type is not checked
     * at compile time.
     */
    @TableField(exist = false)
    private List sourceitem;

    /**
     * Held in memory only because of exist = false; the value is never written to the table.
     */
    @TableField(exist = false)
    private String hydz; // 是否根据会员打折

    /**
     * Held in memory only because of exist = false, like hydz.
     */
    @TableField(exist = false)
    private String czkdz; // 是否根据储值卡打折

    /**
     * Held in memory only because of exist = false.
     */
    @TableField(exist = false)
    private String isHH; // 根据会话是否允许商品混合还是分开

    @TableField(exist = false)
    private String orgAddress; // 柜组地址(初始化时按 syjgz 查询)

    /**
     * Unlike the flags above, this one is mapped and persisted.
     */
    private String issell; // 是否允许出售标志

}
