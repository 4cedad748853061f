/*
 * Envelope for a Zhongbai member query. All fields come from BaseRequest, and callSuper makes
 * Lombok's equality include them.
 */
package com.calnotor.business.model.request;

import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 中百会员查询请求，data 为 Zhongbaio2oDataIn
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ZhongBaio2oIn extends BaseRequest {
    private static final long serialVersionUID = 1L;
}
