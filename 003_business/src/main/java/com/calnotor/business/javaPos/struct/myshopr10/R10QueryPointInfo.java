/*
 * Holds a member's points query result: card number, total points, gained points, accumulated
 * gained points, ratio and a serial.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

import lombok.Data;

@Data
public class R10QueryPointInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardno; //:会员卡号

    /**
     * These fields are boxed Double, so each one can be null.
     */
    private Double totalpoint; //:卡内总积分

    private Double gainaccuvalue; //:赠送累积积分

    private Double gainvalue; //:赠送积分

    private Double rate; //:积分比例

    private Long sqno;

}
