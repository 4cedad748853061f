/*
 * Plain serializable record describing one store group: its code, enterprise id, source system,
 * retailer, name, data source and status. There is no logic; each field is read and written
 * through its own getter and setter, which store values unchanged with no checks.
 */
package com.calnotor.business.javaPos.struct.posManager;

import java.io.Serializable;

public class SyjGroupDef implements Serializable {
    private String code;              //机构多门店信息群组代码
    /**
     * Primitive int, so an unset record reads 0 rather than null.
     */
    private int entId;                //服务器端所属企业ID
    private String erpCode;           //群组所属的erp系统
    /**
     * Kept as an int rather than a boolean, so values other than 0 and 1 can be stored. A new
     * record reads 0, which is the no-update case in the note beside it.
     */
    private int flag;                 //是否更新flag=0不更新，flag=1要更新
    private String mkt;               //群组所属的零售商
    private String name;              //群组描述
    private String sourceitem;        //接入系统的真实数据源ID
    private String sourcetype;        //数据源所属的erp
    private String statu;             //状态

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMkt() {
        return mkt;
    }

    public void setMkt(String mkt) {
        this.mkt = mkt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceitem() {
        return sourceitem;
    }

    public void setSourceitem(String sourceitem) {
        this.sourceitem = sourceitem;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }
}
