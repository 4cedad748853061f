/*
 * Answer pairing an order in the till's form with a string giving the kind of sale goods.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.OrderForPos;
import lombok.Data;

import java.io.Serializable;

@Data
public class GetSaleGoodsInfoOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderForPos order;
    private String saleGoodsType;
}
