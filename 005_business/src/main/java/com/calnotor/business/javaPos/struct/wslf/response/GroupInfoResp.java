/*
 * Serializable Lombok bean that wraps one OrderForPos.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import com.calnotor.business.javaPos.struct.OrderForPos;
import lombok.Data;

import java.io.Serializable;

/**
 * 团购单(订单中心)查询出参
 */
@Data
public class GroupInfoResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private OrderForPos order;
}
