/*
 * Serializable triple of ints (index, bill id, bill type) with Lombok-generated accessors.
 */
package com.calnotor.business.javaPos.struct.skp;

import lombok.Data;

import java.io.Serializable;

@Data
public class PromBillId implements Serializable {
    private int inx;
    private int billId;
    private int billType;
}
