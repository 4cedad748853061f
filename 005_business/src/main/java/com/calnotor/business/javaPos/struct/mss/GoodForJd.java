/*
 * Serializable Lombok bean for one goods line: string codes, five double amounts, an int and a
 * string, with Lombok accessors derived from the uppercase names as written.
 */
package com.calnotor.business.javaPos.struct.mss;

import lombok.Data;

import java.io.Serializable;

/**
 * 京东临时单商品行(字段名与京东接口报文一致)
 */
@Data
public class GoodForJd implements Serializable {
    private static final long serialVersionUID = 1L;

    private String SPCODE;
    private String BMDM;
    private String SPJX;
    private double THSL;
    private double LSDJ;
    private double XSDJ;
    private double XSJE;
    private double RCJE;
    private int SKT_INX;
    private String JLBH;
}
