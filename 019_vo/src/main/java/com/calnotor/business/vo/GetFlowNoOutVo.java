/*
 * Response holding the issued flow number, the terminal serial number and a timestamp string.
 */
package com.calnotor.business.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 联机获取流水号出参
 */
@Data
public class GetFlowNoOutVo implements Serializable {

    private String flowNo;

    private String terminalSno;

    private String timestamp;

}
