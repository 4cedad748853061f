/*
 * Lists the payment states, each with a numeric code and a Chinese label. export and chinese find
 * a state by scanning values() for a matching code and throw ServiceRuntimeException when none
 * matches.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.calnotor.business.microBase.ServiceRuntimeException;

public enum PayStateEnum {
    DZF(1, "待支付"),
    YFK(2, "已付款"),
    YQX(3, "已取消"),
    TKZ(4, "退款中"),
    YTK(5, "已退款");

    private int code;
    private String chineseName;

    PayStateEnum(int code, String chineseName) {
        this.code = code;
        this.chineseName = chineseName;
    }

    public static String export(int code) {
        for (PayStateEnum o: PayStateEnum.values()){
            if (o.code == code) {
                // For code 2 this yields "[2]已付款".
                return String.format("[%d]%s", o.code, o.chineseName);
            }
        }
        // Codes outside 1 to 5, such as 0 or 6, reach this line and fail with a message like ENUM
        // ERROR[PayStateEnum:6].
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%d]", PayStateEnum.class.getSimpleName(), code));
    }

    public static String chinese(int code) {
        for (PayStateEnum o: PayStateEnum.values()){
            if (o.code == code) {
                return o.chineseName;
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%d]", PayStateEnum.class.getSimpleName(), code));
    }

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so changing a code here changes what export and
     * chinese match for every caller.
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
