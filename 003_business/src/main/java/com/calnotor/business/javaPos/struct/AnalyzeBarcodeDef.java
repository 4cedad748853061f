/*
 * Carries a barcode's parse result: the raw and resolved bar numbers, mode codes, a discount value
 * and two flags.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class AnalyzeBarcodeDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private String originalBarNo;
    private String barNo;
    private int barNoMode;
    private int priceMode;
    private boolean validate = true; // 条码是否合法，解析失败时置为 false
    private int disMode;
    private boolean isNeedFindDzc = true; // 默认按电子秤码解析，确定不是秤码的条码置为 false
    private double disValue;

    /**
     * Lombok would name these accessors isNeedFindDzc() and setNeedFindDzc(); this explicit pair
     * adds the get/set IsNeedFindDzc names.
     */
    public boolean getIsNeedFindDzc() {
        return isNeedFindDzc;
    }

    public void setIsNeedFindDzc(boolean isNeedFindDzc) {
        this.isNeedFindDzc = isNeedFindDzc;
    }

    public boolean getValidate() {
        return validate;
    }
}
