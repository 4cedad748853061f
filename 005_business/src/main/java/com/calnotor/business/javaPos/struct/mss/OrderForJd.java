/*
 * Serializable Lombok bean with four string fields; Lombok derives the accessors from the
 * uppercase names as written.
 */
package com.calnotor.business.javaPos.struct.mss;

import lombok.Data;

import java.io.Serializable;

/**
 * 京东临时单单头(字段名与京东接口报文一致)
 */
@Data
public class OrderForJd implements Serializable {
    private static final long serialVersionUID = 1L;

    private String SKTNO;
    private String SKTJLBH;
    private String YYYDM;
    private String YDFS;
}
