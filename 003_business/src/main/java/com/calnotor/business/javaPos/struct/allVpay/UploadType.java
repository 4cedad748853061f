/*
 * Upload modes, each pairing a string code with a description: "1" uploads members only, "2"
 * uploads all, "3" uploads none.
 */
package com.calnotor.business.javaPos.struct.allVpay;

public enum UploadType {
    // 上传类型
    onlyMemberUpload("1", "只有会员上送"),
    allUpload("2",	"全部上送"),
    noneUpload("3", "全部不上送");

    private final String code;
    private final String desc;

    public String code(){
        return code;
    }
    public String desc(){
        return desc;
    }

    UploadType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

}
