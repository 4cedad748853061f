/*
 * Maps the delivery-mode int codes 0, 1, 2, 3 and 5 to their Chinese labels. Two static lookups
 * scan values() in declaration order and throw ServiceRuntimeException naming the enum and the
 * code when nothing matches, so code 4 fails. For example, export(2) returns "[2]DC送" and
 * chinese(2) returns "DC送".
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.microBase.ServiceRuntimeException;

public enum LogisticsModeEnum {
    WXPS(0, "无需配送"),
    ZT(1, "自提"),
    DCSH(2, "DC送"),
    DPSH(3, "店铺送"),
    DSFH(5, "第三方物流");

    private int code;
    private String chineseName;

    LogisticsModeEnum(int code, String chineseName) {
        this.code = code;
        this.chineseName = chineseName;
    }

    public static String export(int code) {
        for (LogisticsModeEnum o : LogisticsModeEnum.values()) {
            if (o.code == code) {
                return String.format("[%d]%s", o.code, o.chineseName);
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%d]", LogisticsModeEnum.class.getSimpleName(), code));
    }

    public static String chinese(int code) {
        for (LogisticsModeEnum o : LogisticsModeEnum.values()) {
            if (o.code == code) {
                return o.chineseName;
            }
        }
        throw new ServiceRuntimeException(String.format("ENUM ERROR[%s:%d]", LogisticsModeEnum.class.getSimpleName(), code));
    }

    public int getCode() {
        return code;
    }

    /**
     * The setters change the shared enum constant itself, so a new code or name affects every
     * later lookup in the JVM.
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
