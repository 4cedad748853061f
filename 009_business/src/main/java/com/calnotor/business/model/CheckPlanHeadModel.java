/*
 * Adds an operator, creation time, status and a paged list of detail rows to the check header.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.core.metadata.IPage;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Date;

/**
 * Because callSuper is false, equals compares only the fields declared here, so plans that differ
 * only in their inherited id are equal.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class CheckPlanHeadModel extends CheckHeadModel {

    /**
     * 操作员
     */
    private String operuser;

    /**
     * 创建时间
     */
    private Date createDate;

    /**
     * 当前计划状态
     */
    private String status;

    /**
     * 单据详情
     */

    private IPage<CheckDetailModel> checkDetailModelList;

}
