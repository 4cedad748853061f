/*
 * Serializable Lombok bean with a sheet number, two double totals, and code/name pairs for
 * customer and worker.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 团购单单头
 */
@Data
public class GroupBuyTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sheetNo;
    private double saleAmount;
    private double countAmount;
    private String customerCode;
    private String customer;
    private String workerCode;
    private String worker;
}
