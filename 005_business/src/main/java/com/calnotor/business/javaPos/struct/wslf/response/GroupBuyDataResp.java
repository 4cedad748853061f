/*
 * Serializable Lombok bean pairing one header object with its detail lines, under all-lowercase
 * field names.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

/**
 * 团购单查询出参
 */
@Data
public class GroupBuyDataResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private GroupBuyTemplate groupbuytemplate;
    private List<GroupBuyDetail> groupbuydetail;
}
