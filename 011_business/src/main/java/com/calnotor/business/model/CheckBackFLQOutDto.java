/*
 * Serializable result holder with three string fields and Lombok accessors.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class CheckBackFLQOutDto implements Serializable {

    /**
     * Lists those field names in declaration order. Because it is static, it gets no accessors and
     * is not serialized.
     */
    public static String ref[] ={"ret","rmsg","rstatus"};

    private static final long serialVersionUID = 1L;
    public  String ret;
    public  String rmsg;

    public  String rstatus;
}
