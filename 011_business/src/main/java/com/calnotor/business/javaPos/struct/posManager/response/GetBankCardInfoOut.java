/*
 * Bank card information query result: a list of BankCardInfoDef records, which declare no fields.
 */
package com.calnotor.business.javaPos.struct.posManager.response;

import com.calnotor.business.javaPos.struct.posManager.BankCardInfoDef;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

/**
 * 银行卡信息查询出参
 */
@Data
public class GetBankCardInfoOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BankCardInfoDef> bankCardInfo;
}
