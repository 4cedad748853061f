/*
 * Carries the criteria for a pay-code lookup: a start and end time, an ERP code, a market code, a
 * pay code and a pay number. They are exposed through plain getters and setters with no checks, so
 * the start may follow the end and any field may be null.
 */
package com.calnotor.business.model.allVpay.request;

import java.io.Serializable;
import java.util.Date;

public class CheckPayCodeIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date startDateTime;
    private Date endDateTime;
    private String erpCode;
    private String busiTakeMarketCode;
    private String payCode;
    private String payNo;

    public Date getStartDateTime() {
        return startDateTime;
    }

    /**
     * The setter keeps the caller's Date object itself, and the getter hands the same object back,
     * so changing it outside alters this request too.
     */
    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public String getBusiTakeMarketCode() {
        return busiTakeMarketCode;
    }

    public void setBusiTakeMarketCode(String busiTakeMarketCode) {
        this.busiTakeMarketCode = busiTakeMarketCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }
}
