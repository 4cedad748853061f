/*
 * Holds a receipt's identifying values (sheetno, mkt, syjh, syyh, fphm, transno) as a serializable
 * bean; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import lombok.Data;

import java.io.Serializable;

@Data
public class RectR10Info implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sheetno;

    private String mkt;

    private String syjh;

    private String syyh;

    private Long fphm;

    private String transno;

}
