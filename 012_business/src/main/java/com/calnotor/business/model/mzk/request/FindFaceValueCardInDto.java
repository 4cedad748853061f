/*
 * Carries up to three card-track strings for a face-value lookup by card number.
 */
package com.calnotor.business.model.mzk.request;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;

/**
 * @desc 根据卡号查询卡面额请求类
 */
@Data
@ToString
public class FindFaceValueCardInDto implements Serializable {
    // 序列化id
    private static final long serialVersionUID = 1L;

    /**
     * 面额卡账号
     */
    public static String[] ref=new String[]{"track1","track2","track3"};

    /**
     * The names in ref match these three fields in order; because ref is static, it is left out of
     * serialization and of Lombok's generated members.
     */
    public String track1;

    public String track2;

    public String track3;
}
