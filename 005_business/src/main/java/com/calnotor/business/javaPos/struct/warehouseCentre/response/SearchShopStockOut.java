/*
 * Serializable Lombok bean holding a list of ShopStock entries under the singular name shopStock.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre.response;

import com.calnotor.business.javaPos.struct.warehouseCentre.ShopStock;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

/**
 * 门店库存查询出参
 */
@Data
public class SearchShopStockOut implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ShopStock> shopStock;
}
