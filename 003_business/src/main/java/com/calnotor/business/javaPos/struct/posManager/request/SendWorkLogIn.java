/*
 * Work-log entry with amounts, goods and bill references, terminal and operator codes and an
 * update date, which clone copies shallowly.
 */
package com.calnotor.business.javaPos.struct.posManager.request;

import java.util.Date;
import lombok.Data;

import java.io.Serializable;

@Data
public class SendWorkLogIn implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private String authorizeGh;
    private String billno;
    private double count;
    private long entid;
    private String erpCode;
    private String goodsCode;
    private String goodsName;
    private String logdesc;
    private String logtype;
    private String mkt;
    private String rowno;
    private String rqsj;
    private String syjh;
    private String syyh;
    private Date updateDate;

    /**
     * The copy shares the same Date instance in updateDate, so changing that Date through one
     * object changes both. The other fields are primitives or Strings.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
