/*
 * One ad item inside a touch-screen ad strategy, stored by MyBatis-Plus under the camel-case
 * column names given in TableId and TableField, while memo is left to default name mapping. Lombok
 * generates getters, setters that return this for chaining, equals, hashCode and toString over
 * every field. Each item points to its Adstrategytemplate through templateId.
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
 * Title: 广告策略明细<br>
 * <br>
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class Adstrategydetail implements Serializable {

    /**
     * Explicit serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 广告策略明细id
     */
    @TableId(value = "detailId")
    private Long detailId;

    /**
     * 广告策略id
     */
    @TableField("templateId")
    private Long templateId;

    /**
     * 广告名称
     */
    @TableField("adName")
    private String adName;

    /**
     * 广告类型
     * 1:视频,2:图片
     */
    @TableField("adType")
    private Integer adType;

    /**
     * 播放时间(毫秒)
     */
    @TableField("cycleTime")
    private Integer cycleTime;

    /**
     * 排序(小->大)
     */
    @TableField("orderNum")
    private Integer orderNum;

    /**
     * ftp路径
     */
    @TableField("ftpPath")
    private String ftpPath;

    /**
     * 备注
     */
    private String memo;


    /**
     * 广告区域(1:轮播区域,2:任务完成区域)
     */
    @TableField("adArea")
    private String adArea;
    
    /**
     * 最后一次更新时间
     */
    @TableField("updateDate")
    private Date updateDate;

}
