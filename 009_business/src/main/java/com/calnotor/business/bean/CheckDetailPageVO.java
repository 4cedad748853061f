/*
 * Paged check-detail query input: every CheckDetailModel field plus page size, current page and
 * operateType, with chained Lombok setters that return this.
 */
package com.calnotor.business.bean;

import com.calnotor.business.model.CheckDetailModel;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 盘点明细分页查询入参：在明细字段上增加分页参数
 */
@Data
@Accessors(chain = true)
public class CheckDetailPageVO extends CheckDetailModel {
    private static final long serialVersionUID = 1;

    private Integer pageSize;
    private Integer pageCurrent;
    /**
     * 操作类型: D 删除该明细
     */
    private String operateType;
}
