/*
 * Maps a channel row to a MyBatis-Plus entity keyed by channelId, with Lombok generating accessors
 * and @Accessors(chain = true) making setters return the instance for chaining. Integer flags
 * carry coded values, for example selfBuildFlag and status use 0 and 1 and channelType uses 0 to
 * 3. The last three fields are marked exist = false, so they travel with the object but are never
 * read from or written to the channel table.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 渠道信息
 * </p>
 *
 */
@Data
@Accessors(chain = true)
public class Channelinfo implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserializing previously serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 渠道编号
     */
    @TableId("channelId")
    private Long channelId;

    /**
     * 企业编号
     */
    @TableField("entId")
    private Long entId;

    /**
     * 渠道编码
     */
    @TableField("channelCode")
    private String channelCode;

    /**
     * 渠道名称
     */
    @TableField("channelName")
    private String channelName;
    /**
     * 是否自营： 0 否 1是
     */
    @TableField("selfBuildFlag")
    private Integer selfBuildFlag;
    /**
     * 渠道类型：0-3C/1-自营/2-云商/3-接口
     */
    @TableField("channelType")
    private Integer channelType;
    /**
     * 备注
     */
    private String remark;
    /**
     * 状态：0 禁用  1 启用
     */
    private Integer status;
    /**
     * 语言
     */
    private String lang;
    /**
     * 创建人
     */
    private String creator;

    /**
     * 创建时间
     */
    @TableField("createDate")
    private Date createDate;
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
     * 是否市场渠道
     */
    @TableField("isMarketChannel")
    private Integer isMarketChannel;
    /**
     * 是否云pos渠道
     */
    @TableField("isYunPosChannel")
    private Integer isYunPosChannel;
    /**
     * 交易标识
     */
    @TableField(value = "dealType", exist = false)
    private String dealType;
    /**
     * 归属商编
     */
    @TableField(value = "shardingCode", exist = false)
    private String shardingCode;

    /**
     * With exist = false, MyBatis-Plus leaves this field out of the SQL it generates for this
     * entity, so it stays null unless calling code or a custom query result fills it.
     */
    @TableField(value = "erpCode", exist = false)
    private String erpCode;


}
