/*
 * Wraps a single category string and is the element type of the rebateremovecat list in
 * ActivityDetailSerchOut.
 */
package com.calnotor.business.javaPos.struct.posManager;

import lombok.Data;

import java.io.Serializable;

/**
 * 优惠码(学子卡)活动剔除类别
 */
@Data
public class RebateRemoveCat implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 剔除的商品类别 */
    private String rccatid;
}
