/*
 * Serializable Lombok bean for a shop stock query. Goods codes come as a set, so duplicates
 * collapse, and a second list of strings travels alongside them.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre.request;

import java.util.List;
import java.util.Set;
import lombok.Data;

import java.io.Serializable;

/**
 * 门店库存查询入参
 */
@Data
public class SearchShopStockIn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String erpCode;
    private String shopCode;
    private String channel;
    private Set<String> goodsCodes;
    private List<String> goodsCodesAndartno;
}
