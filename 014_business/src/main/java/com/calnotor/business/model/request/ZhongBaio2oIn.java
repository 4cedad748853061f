package com.calnotor.business.model.request;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 中百会员查询请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ZhongBaio2oIn extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private Zhongbaio2oDataIn data;
}
