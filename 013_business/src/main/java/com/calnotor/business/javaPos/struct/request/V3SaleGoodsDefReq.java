/*
 * A flat goods line for the V3 sale, written as public fields, so callers may set them directly as
 * well as through the accessors Lombok adds.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

/**
 * V3 销售商品明细
 */
@Data
public class V3SaleGoodsDefReq implements Serializable {

    private static final long serialVersionUID = 1L;

    public String syjh;
    /**
     * fphm and yfphm are longs, while rowno and num2 are ints.
     */
    public long fphm;
    public int rowno;
    public String yyyh;
    public String barcode;
    public String code;
    /**
     * The char fields type, sqktype, isvipzk, flag and isdzc default to the null character until
     * set, not to a blank.
     */
    public char type;
    public String gz;
    public String catid;
    public String ppcode;
    public String uid;
    public String yhdjbh;
    public String name;
    public String unit;
    public double bzhl;
    public double sl;
    public double lsj;
    public double jg;
    public double hjzk;
    public double hjje;
    public double hyzke;
    public double hyzkfd;
    public double yhzke;
    public double yhzkfd;
    public double lszke;
    public double lszre;
    public double lszzk;
    public double lszzr;
    public double plzke;
    public double plzkfd;
    public double zszke;
    public String sqkh;
    public char sqktype;
    public double sqkzkfd;
    public char isvipzk;
    public double xxtax;
    public String goodssxm;
    public char flag;
    public char isdzc;
    public String guid;
    public String inputbarcode;
    public String ysyjh;
    public long yfphm;
    public String fhdd;
    public String memo;
    public String str1;
    public String str2;
    public double num1;
    public int num2;
}
