/*
 * Serializable Lombok bean with four string keys that identify one sheet.
 */
package com.calnotor.business.javaPos.struct.wslf.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 团购单查询入参
 */
@Data
public class GroupBuyDataReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shopCode;
    private String terminalNo;
    private String erpCode;
    private String sheetNo;
}
