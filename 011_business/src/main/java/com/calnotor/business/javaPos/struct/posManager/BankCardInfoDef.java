/*
 * Bank card record; it declares no fields of its own.
 */
package com.calnotor.business.javaPos.struct.posManager;

import lombok.Data;

import java.io.Serializable;

/**
 * 银行卡信息
 */
@Data
public class BankCardInfoDef implements Serializable {

    private static final long serialVersionUID = 1L;
}
