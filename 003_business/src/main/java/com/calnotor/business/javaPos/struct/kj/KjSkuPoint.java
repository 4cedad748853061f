/*
 * Lombok data holder for one line's points: line id, goods code, quantity, point type and point
 * value.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;

@Data
public class KjSkuPoint implements Serializable {
    private Integer LineID;
    private String GoodsCode;
    private double Quantity;
    private Integer PointType;
    private double Point;
}
