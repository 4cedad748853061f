/*
 * Serializable pair of a payInCode string and a rqsj Date with plain accessors. The fields are
 * package-private, so code in the same package can also set them directly.
 */
package com.calnotor.business.model;

import java.io.Serializable;
import java.util.Date;

public class Syncpay implements Serializable{
    private static final long serialVersionUID = 1L;
    String payInCode;
    Date rqsj;

    public String getPayInCode() {
        return payInCode;
    }

    public void setPayInCode(String payInCode) {
        this.payInCode = payInCode;
    }

    public Date getRqsj() {
        return rqsj;
    }

    public void setRqsj(Date rqsj) {
        this.rqsj = rqsj;
    }
}
