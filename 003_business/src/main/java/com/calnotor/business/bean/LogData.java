/*
 * Lombok generates getters, setters, equals, hashCode and toString for these log record fields,
 * which cover the request source, the call location, the message and timing values.
 */
package com.calnotor.business.bean;

import javax.xml.crypto.Data;

@lombok.Data
public class LogData {

    private String ip;

    private String command_id;

    private String classPath;

    private String methodName;

    private String logmsg;

    private String flowNo;

    private String mkt;

    private String cashierNo;

    private Data startTime;

    private Long finishTime;

    private Data returnTiem;

}
