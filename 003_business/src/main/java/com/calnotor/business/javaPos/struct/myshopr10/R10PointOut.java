/*
 * Holds a points reply as a Lombok data object: balance, card number, end date and points.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

import lombok.Data;

@Data
public class R10PointOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double balance; //:余额

    private String cardno;

    private String enddate;

    private double point;
}
