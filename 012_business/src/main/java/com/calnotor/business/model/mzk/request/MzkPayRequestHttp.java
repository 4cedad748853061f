/*
 * Lombok data holder for an HTTP payment request with snake_case fields: transaction id and type,
 * store code, card list, amount and an operation timestamp filled at construction.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.model.mzk.response.CardInfo;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class MzkPayRequestHttp {

    /**
     * 流水号
     */
    private String tran_id;

    /**
     * 交易类型
     */
    private String tran_type;

    /**
     * 门店编号
     */
    private String store_code;

    /**
     * 卡信息
     */
    private List<CardInfo> cards;

    /**
     * 操作时间（时间戳）
     */
    private String opt_time;

    /**
     * 交易金额
     */
    private BigDecimal amount;

    /**
     * Stamps opt_time once, when the object is built, with the current epoch milliseconds as a
     * decimal string; a reused instance keeps that time unless setOpt_time overwrites it.
     */
    public MzkPayRequestHttp() {
        this.opt_time = String.valueOf(System.currentTimeMillis());
    }
}
