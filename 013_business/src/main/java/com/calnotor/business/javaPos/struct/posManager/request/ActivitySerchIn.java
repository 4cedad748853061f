/*
 * Carries erpCode and mkt as plain strings, with accessors generated by Lombok @Data.
 */
package com.calnotor.business.javaPos.struct.posManager.request;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询门店学子卡主题活动入参
 */
@Data
public class ActivitySerchIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String erpCode;
    private String mkt;
}
