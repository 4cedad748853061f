/*
 * Holds the input of a terminal pre-return request as plain strings; Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString.
 */
package com.calnotor.business.javaPos.struct.kj.termrequest;

import lombok.Data;

import java.io.Serializable;

@Data
public class TermPreRuturnIn implements Serializable {
    private String originalOrderNo; //原订单号
    private String shopCode; //门店号
    private String terminalNo; // 终端号
    private String terminalOperator; //终端操作员
    private String flowNo; // 流水号
    private String terminalSno; //终端流水号
    private String cid; // 客户号
}
