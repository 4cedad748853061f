/*
 * Maps a region constant to a fixed company code string, which getErpcode returns unchanged; TW
 * maps to "44".
 */
package com.calnotor.business.enums;

/**
 *
* 返回操作中心返回的企业代码对应门店档案里面的代码
 */
public enum FDCERPCODE {

    TW("44"),
    HK("");

    private String erpcode;

    FDCERPCODE(String erpcode) {
        this.erpcode = erpcode;
    }

    /**
     *根据国家代码返回erp里面的公司代码
     */
    public final String getErpcode(){
        return this.erpcode;
    }

}
