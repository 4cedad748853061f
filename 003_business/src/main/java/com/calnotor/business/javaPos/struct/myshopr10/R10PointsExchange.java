/*
 * Describes one points-exchange entry: its barcode, goods, sheet, shop and id, its start and end
 * dates, and its points, cash and price values.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

import lombok.Data;

@Data
public class R10PointsExchange implements Serializable {

    private static final long serialVersionUID = 1L;

    private String barcodeid;

    private double cash;

    private String enddate;

    private String goodsid;

    private String id;

    private double point;

    private double price;

    private String sheetid;

    private String shopid;

    private String startdate;

}
