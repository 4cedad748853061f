/*
 * Serializable holder of three string fields; Lombok @Data generates accessors and equality.
 */
package com.calnotor.business.javaPos.struct.skp;

import lombok.Data;

import java.io.Serializable;

@Data
public class PresaleBill implements Serializable {
    private String ispop;
    private String popbillid;
    private String popbilltype;
}
