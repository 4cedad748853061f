/*
 * Request payload naming a call target and an interface name as two strings.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

@Data
public class TgTitleReq {

    /**
     * 调用对象 0--devc对象，1--util对象，2--servlet
     */
    private String FUNCNAME;

    /**
     * 接口名
     */
    private String args;
}
