/*
 * Request model that identifies a source receipt by origin shop code, origin terminal serial
 * number, origin terminal number and bill date, all as strings.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class CopySnoIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;
    /**
     * All four fields start as null, and nothing in this class requires them to be set together.
     */
    private String originShopCode;

    private String originTerminalSno;

    private String originTerminalNo;

    /**
     * billDate is a plain string with no format check here, so whatever text the caller supplies
     * is stored unchanged.
     */
    private String billDate;


    public String getOriginShopCode() {
        return originShopCode;
    }

    public void setOriginShopCode(String originShopCode) {
        this.originShopCode = originShopCode;
    }

    public String getOriginTerminalSno() {
        return originTerminalSno;
    }

    public void setOriginTerminalSno(String originTerminalSno) {
        this.originTerminalSno = originTerminalSno;
    }

    public String getOriginTerminalNo() {
        return originTerminalNo;
    }

    public void setOriginTerminalNo(String originTerminalNo) {
        this.originTerminalNo = originTerminalNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }



}
