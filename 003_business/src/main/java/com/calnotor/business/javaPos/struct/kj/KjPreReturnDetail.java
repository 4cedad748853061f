/*
 * Lombok-generated accessors hold one pre-return line: the original line id, goods code and
 * quantity.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;

@Data
public class KjPreReturnDetail implements Serializable {
    private Integer OriginalLineId;
    private String GoodsCode;
    private double Quantity;
}
