/*
 * Serializable per-call context passed to remote services and accepted by
 * ServiceResponse.buildFailure. It covers enterprise, user, shop, locale, command, remote address,
 * log keys, cache mode and module.
 */
package com.calnotor.business.microBase;

import lombok.Data;

import java.io.Serializable;

/**
 * 远程服务调用的会话信息
 */
@Data
public class ServiceSession implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 企业ID */
    private long ent_id;
    private long user_id;
    private String user_code;
    private String user_name;
    private String shop_code;
    /** 语言 */
    private String locale;
    /** 调用的方法(命令号) */
    private String method;
    private String remoteaddr;
    private String logkey;
    private String rootkey;
    private String parentkey;
    /** 缓存模式 */
    private String mode;
    /** 本地化模块 */
    private String module;
}
