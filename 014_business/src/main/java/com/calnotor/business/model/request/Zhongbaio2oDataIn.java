package com.calnotor.business.model.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 中百会员查询请求数据
 */
@Data
public class Zhongbaio2oDataIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String transDate;
    /** 会员码/卡号 */
    private String payCode;
    private String listNo;
    private String storeCode;
    private String posId;
    private String cashier;
}
