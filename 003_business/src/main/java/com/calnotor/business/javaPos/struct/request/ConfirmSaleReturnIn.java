/*
 * Request to confirm a sale return: the goods lines being returned and the order type.
 */
package com.calnotor.business.javaPos.struct.request;

import com.calnotor.business.javaPos.struct.Goods;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class ConfirmSaleReturnIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Goods> goodsList;
    private String orderType;
}
