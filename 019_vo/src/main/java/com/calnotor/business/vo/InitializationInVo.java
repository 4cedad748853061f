/*
 * Carries a terminal's initialization request as a serializable bean, with Lombok @Data supplying
 * accessors, equals, hashCode and toString; the last four fields carry @AllowNull.
 */
package com.calnotor.business.vo;

import com.calnotor.business.annotation.AllowNull;
import lombok.Data;

import java.io.Serializable;

/**
 * 初始化入参实体类
 *
 */
@Data
public class InitializationInVo implements Serializable {

    /**
     * Fixed at 1L so serialized instances stay readable after compatible recompiles.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 命令id
     */
    private String command_id;

    /**
     * 企业标识
     */
    private String erpCode;

    /**
     * 市场编号
     */
    private String mkt;

    /**
     * 收银机号
     */
    private String syjh;

    /**
     * 终端ip
     */
    private String ipAddress;

    /**
     * 版本号
     */
    @AllowNull
    private String version;
    /**
     * 网络状态
     */
    @AllowNull
    private String netType;
    /**
     * 连接模式
     */
    @AllowNull
    private Integer offlineMode;
    /**
     * mzk终端号
     */
    @AllowNull
    private String mzkTerminalNo;
}
