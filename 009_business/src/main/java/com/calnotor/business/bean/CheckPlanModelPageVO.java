/*
 * Extends CheckPlanModel with paging inputs pageSize and pageCurrent plus a list of
 * CheckPlanDetailModel rows; chained setters let callers build it in one expression.
 */
package com.calnotor.business.bean;

import com.calnotor.business.model.CheckPlanDetailModel;
import com.calnotor.business.model.CheckPlanModel;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@Accessors(chain = true)
public class CheckPlanModelPageVO extends CheckPlanModel {
    private static final long serialVersionUID = 1;

    private Integer pageSize;
    private Integer pageCurrent;
    private List<CheckPlanDetailModel> checkPlanDetailModels;

}
