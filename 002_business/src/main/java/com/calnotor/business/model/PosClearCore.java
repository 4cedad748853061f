/*
 * Carries the register, store, ERP topic and staff identifiers together as a plain Lombok data
 * object with no table mapping.
 */
package com.calnotor.business.model;

import lombok.Data;

@Data
public class PosClearCore {
    //收银机号
    private String syjh;
    //门店编号
    private String mkt;
    //上传的ERP主题
    private String erpCode;
    //门店名
    private String shopName;
    //操作员号
    private String operuserGh;
    //员工号
    private String authorizeGh;

    private String operateGh;

    private String orderShift;

}
