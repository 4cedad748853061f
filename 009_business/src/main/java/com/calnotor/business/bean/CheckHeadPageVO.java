/*
 * Paged check-head query input: CheckHeadModel's fields plus page size and current page, with
 * chained setters returning this.
 */
package com.calnotor.business.bean;

import com.calnotor.business.model.CheckHeadModel;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 盘点单头分页查询入参：在单头字段上增加分页参数
 */
@Data
@Accessors(chain = true)
public class CheckHeadPageVO extends CheckHeadModel {
    private static final long serialVersionUID = 1;

    private Integer pageSize;
    private Integer pageCurrent;
}
