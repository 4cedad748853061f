/*
 * Maps one row of table checkplandetail, which links a check plan to a shop and its check date.
 * Setters chain and equality covers all four fields.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.annotation.AllowNull;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Accessors(chain = true)
@Data
@EqualsAndHashCode
@ToString
@TableName(value = "checkplandetail")
public class CheckPlanDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;
    @AllowNull("主键id")
    private String id;
    /**
     * The column name is checkplanId with a lowercase p, unlike the checkPlanId column in
     * CheckHeadModel.
     */
    @AllowNull("序号")
    @TableField(value = "checkplanId")
    private String checkPlanId;
    @AllowNull("门店号")
    @TableField(value = "shopCode")
    private String shopCode;
    @AllowNull("盘点时间")
    @TableField("checkDate")
    private Date checkDate;

}
