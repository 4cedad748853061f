/*
 * Defines the document types, each with a string code, a short prefix and a Chinese label, and
 * resolves a code string to its constant, its label or a "[code]label" text. All three static
 * lookups compare codes by exact string equality and throw ServiceRuntimeException when nothing
 * matches.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.calnotor.business.microBase.ServiceRuntimeException;

public enum OrderTypeEnum {
    /*单据类型*/
    LSXS("1","OR","零售销售"),
    HCLS("2","RV","红冲零售"),
    LSTH("4","RE","零售退货"),
    /**
     * Codes are not in declaration order, so lookups go by the code value rather than by ordinal.
     */
    HCTH("3","RC","红冲零售退货"),
    WKZF("5","TA","尾款支付"),
    WKQX("6","TC","尾款取消"),
    ;

    private String code;
    private String prefix;
    private String chineseName;

    OrderTypeEnum(String code, String prefix,String chineseName) {
        this.code = code;
        this.prefix = prefix;
        this.chineseName = chineseName;
    }

    public String export(){
        return String.format("[%s]%s",this.getCode(),this.getChineseName());
    }

    /*静态方法*/
    public static String export(String code){
        // Matching is exact: "2" yields "[2]红冲零售", while "02" or " 2" fail. A null code matches
        // nothing, because equals is called on the constant's code, so null also reaches the
        // throw.
        for(OrderTypeEnum o: OrderTypeEnum.values()){
            if(o.code.equals(code)){
                return String.format("[%s]%s",o.code,o.chineseName);
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%s]",OrderTypeEnum.class.getSimpleName(),code));
    }
    public static OrderTypeEnum instance(String code){
        for(OrderTypeEnum o: OrderTypeEnum.values()){
            if(o.code.equals(code)){
                return o;
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%s]",OrderTypeEnum.class.getSimpleName(),code));
    }
    public static String chinese(String code){
        for(OrderTypeEnum o: OrderTypeEnum.values()){
            if(o.code.equals(code)){
                return o.chineseName;
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[OrderTypeEnum:%s]",code));
    }

    public String getCode() {
        return code;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getPrefix() {
        return prefix;
    }
}
