/*
 * Serializable holder for one row of response data, with its getters, setters, equals, hashCode
 * and toString generated by Lombok.
 */
package com.calnotor.business.javaPos.struct.xhd.response;

import java.io.Serializable;

import lombok.Data;

/**
 * The generated equals and hashCode compare every field below, so changing any field changes an
 * instance's hash.
 */
@Data
public class GroupBuySPDataResp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Numeric fields are primitives, so an unset value reads as zero and can't be told apart from
     * a real zero.
     */
    private int rowno;
    private String yyyh;
    private String barcode;
    private String code;
    /**
     * Defaults to the null character '\0' when never set.
     */
    private char type;
    private String gz;
    private String catid;
    private String ppcode;
    private String uid;
    private String name;
    private String unit;
    private double bzhl;
    private String isdzc;
    private double xxtax;
    private String rqsj;
    private double sl;
    private double lsj;
    private double jg;
    private double hjje;
    private double spzkfd;
    private double lszke;
    private double plzkfd;
    private String ysyjh;
    private long yfphm;
    private int yrowno;
    private String ybillno;
    private String custNo;
    private String custType;
    private String kptgstr1;
    private String kptgstr2;
    private String kptgstr3;
    private String kptgstr4;
    private String kptgstr5;
    private double kptgnum1;
    private double kptgnum2;
    private double kptgnum3;
    private double kptgnum4;
    private double kptgnum5;

}
