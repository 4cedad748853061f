/*
 * Maps order status codes to Chinese display labels and turns a numeric code back into a label,
 * either bare or in the "[code]label" form. Codes fall in three bands, 1–8, 101–102 and 201–204,
 * and some labels repeat across bands, so a label alone does not identify a state.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.calnotor.business.microBase.ServiceRuntimeException;

public enum OrderStateEnum {
    DSH(1, "待审核"),
    YSH(2, "已审核"),
    YQX(3, "已取消"),
    LYZ(4, "履约中"),
    YFH(6, "已发货"),
    YWC(7, "已完成"),
    THZ(8, "退货中"),

    T_DQR(101, "待确认"),
    T_YWC(102, "已完成"),

    R_DSH(201,"待审核"),
    R_DQR(202,"已审核"),
    R_YWC(203,"已完成"),
    R_YQX(204,"已取消"),
    ;

    private int code;
    private String chineseName;

    OrderStateEnum(int code, String chineseName) {
        this.code = code;
        this.chineseName = chineseName;
    }

    public String export(){
        return String.format("[%d]%s",this.code,this.chineseName);
    }

    /*静态方法*/
    public static String export(int code){
        // Scans every constant in turn; for code 6 this returns "[6]已发货". Code 5, or any value
        // outside the listed codes, falls through to the exception.
        for(OrderStateEnum o:OrderStateEnum.values()){
            if(o.code == code){
                return String.format("[%d]%s",o.code,o.chineseName);
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%d]",OrderStateEnum.class.getSimpleName(),code));
    }
    public static String chinese(int code){
        for(OrderStateEnum o:OrderStateEnum.values()){
            if(o.code == code){
                return o.chineseName;
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%d]",OrderStateEnum.class.getSimpleName(),code));
    }

    public int getCode() {
        return code;
    }

    /**
     * The setters change the shared enum constant itself, so a new value is seen by every later
     * lookup and by every caller holding this constant.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }
}
