/*
 * Ad strategy header for RF or touch devices, mapped by MyBatis-Plus with TableId and TableField
 * naming the camel-case columns, while syjgrpid, mkt, type, creator, modifier, version and memo
 * rely on default name mapping. Lombok supplies accessors, chained setters returning this, equals,
 * hashCode and toString. Adstrategydetail rows refer back to it through templateId, and
 * Adstrategytemplate_ext subclasses it to carry syjmode and mktgroupcode. That subclass sets
 * callSuper = false, so its equals and hashCode compare only those two added fields, not the
 * inherited ones.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
*
* touch屏广告策略配置 <br>
* <br>
* Title: 广告策略<br>
* <br>
* Description: adstrategytemplate<br>
* <br>
*/

@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class Adstrategytemplate implements Serializable {

    /**
     * Fixed serialization version; altering it breaks deserialization of templates serialized
     * before the change.
     */
    private static final long serialVersionUID = 1L;

   /**
    * 广告策略id
    */
    @TableId(value = "templateId")
    private Long templateId;

   /**
    * 广告策略名称
    */
    @TableField("strategyName")
    private String strategyName;

   /**
    * 业态
    */
    @TableField("erpCode")
    private String erpCode;
    
    /**
     * 连锁企业
     */
     @TableField("entId")
     private Long entId;

   /**
    * 加盟商编码
    */
    private String syjgrpid;

   /**
    * 营销活动分组代码
    */
    private String mkt;

   /**
    * 类型：1 rf, 2 touch
    */
    private Integer type;

   /**
    * 生效时间
    */
    @TableField("effectiveDate")
    private Date effectiveDate;

   /**
    * 失效时间
    */
    @TableField("expirationDate")
    private Date expirationDate;

   /**
    * 创建人
    */
    private String creator;

   /**
    * 创建时间
    */
    @TableField("creatDate")
    private Date creatDate;

   /**
    * 修改人
    */
    private String modifier;

   /**
    * 修改时间
    */
    @TableField("updateDate")
    private Date updateDate;

   /**
    * 版本号
    */
    private String version;

   /**
    * 版本路径
    */
    @TableField("versionPath")
    private String versionPath;

   /**
    * 版本生成时间
    */
    @TableField("versionDate")
    private Date versionDate;

   /**
    * 备注
    */
    private String memo;

    /**
     * 广告类型:  (1:轮播  2:全屏)
     */
     @TableField("adType")
     private Integer adType;

    /**
     * 广告状态(1:待生效,2:生效中,3:已失效)
     */
     @TableField("adStatus")
     private Integer adStatus;

}
