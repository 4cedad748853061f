/*
 * Row of the syncej table with four string fields; Lombok @Data generates the accessors, equals,
 * hashCode and toString.
 */
package com.calnotor.business.javaPos.struct;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 待同步EJ记录
 */
@TableName("syncej")
@Data
public class SyncEjModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tradeNo;
    private String type;
    private String billDate;
    private String terminalSno;
}
