/*
 * Serializable Lombok bean that returns the updated order together with the changed line's
 * details.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.OrderForPos;
import lombok.Data;

import java.io.Serializable;

/**
 * 购物车商品修改出参
 */
@Data
public class UpdateCartGoodsOut implements Serializable {
    private static final long serialVersionUID = 1L;

    private OrderForPos order;
    private DelGoodsInfo updateGood;
}
