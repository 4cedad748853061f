/*
 * Page number and size for a bank card information query; both are zero when left unset.
 */
package com.calnotor.business.javaPos.struct.posManager.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 银行卡信息查询入参(分页)
 */
@Data
public class GetBankCardInfoIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNo;
    private int pageSize;
}
