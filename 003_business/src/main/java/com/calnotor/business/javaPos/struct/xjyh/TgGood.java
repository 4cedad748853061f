/*
 * Serializable record of one TgGood item with Lombok-generated accessors; its upper-case field
 * names are used as they stand.
 */
package com.calnotor.business.javaPos.struct.xjyh;

import lombok.Data;

import java.io.Serializable;

@Data
public class TgGood implements Serializable {

    private static final long serialVersionUID = 1L;

    private long FDBH;
    private long JLBH;
    private double LSDJ;
    /**
     * SP_ID is held as a double, while the other id-like fields FDBH and JLBH are long.
     */
    private double SP_ID;
    private String SPCODE;
    private double TGDJ;
    private double XSJE;
    private double XSSL;
    private double ZKJE;
    private String SSFTFS;
    private double ZKFTBL;
    private int STATUS;
    private String TGRQ;
}
