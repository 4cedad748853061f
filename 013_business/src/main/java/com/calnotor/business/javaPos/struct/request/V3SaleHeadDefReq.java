/*
 * Serializable carrier for one sale header made of public fields only. Lombok's @Data also
 * generates getters, setters, equals, hashCode and toString over every field, so callers may use
 * either form.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

/**
 * V3 销售单头(退货时将原单传给V3 CRM)
 */
@Data
public class V3SaleHeadDefReq implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape, so
     * adding or removing fields does not by itself make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String flow_no;
    public String billno;
    public String syjh;
    public long fphm;
    public String djlb;
    public String mkt;
    /**
     * The char fields bc, netbz, printbz, hcbz and sqktype read as the zero character until set,
     * and the numeric fields read 0; none of them can be null.
     */
    public char bc;
    public String syyh;
    public String rqsj;
    public String hykh;
    public String jfkh;
    public String thsq;
    public String ghsq;
    public String hysq;
    public String sqkh;
    public double sqkzkfd;
    public double ysje;
    public double sjfk;
    public double zl;
    public double sswr_sysy;
    public double fk_sysy;
    public double hjzje;
    public double hjzsl;
    public double hjzke;
    public double hyzke;
    public double yhzke;
    public double lszke;
    public char netbz;
    public char printbz;
    public char hcbz;
    public String buyerinfo;
    public String jdfhdd;
    public String salefphm;
    public int printnum;
    public double bcjf;
    public String memo;
    public int saleflg;
    public String str1;
    public String str2;
    public String str3;
    public String str4;
    public String str5;
    public String str6;
    public String str7;
    public String str8;
    public String str9;
    public String str10;
    public String str11;
    public double num1;
    public double num2;
    public double num3;
    public double num4;
    public double num5;
    public double num6;
    public double num7;
    public double num8;
    public double num9;
    public double num10;
    public String hykname;
    public String yfphm;
    public String ysyjh;
    public String channel;
    public char sqktype;
    public String jygs;
}
