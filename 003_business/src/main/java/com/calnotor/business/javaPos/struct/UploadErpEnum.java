/*
 * Upload flag codes read through getCode; DSC, with code 0, is the single constant defined.
 */
package com.calnotor.business.javaPos.struct;

/**
 * 订单上传ERP标志：0-待上传，1-已上传（上传成功后置 1）
 */
public enum UploadErpEnum {
    DSC(0, "待上传"),
    ;

    private int code;
    private String chineseName;

    UploadErpEnum(int code, String chineseName) {
        this.code = code;
        this.chineseName = chineseName;
    }

    public int getCode() {
        return code;
    }

}
