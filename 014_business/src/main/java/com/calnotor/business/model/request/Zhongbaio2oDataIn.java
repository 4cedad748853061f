/*
 * Data part of a Zhongbai member query. It adds the pay code, list number and cashier to
 * RequestData, and callSuper makes equality cover the inherited fields too.
 */
package com.calnotor.business.model.request;

import com.calnotor.business.javaPos.struct.allVpay.request.RequestData;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 中百会员查询请求数据（交易时间、门店号、pos号见 RequestData）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Zhongbaio2oDataIn extends RequestData {
    private static final long serialVersionUID = 1L;
    /** 会员码/卡号 */
    private String payCode;
    private String listNo;
    private String cashier;
}
