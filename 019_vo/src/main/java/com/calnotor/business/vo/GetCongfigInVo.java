/*
 * Serializable input for fetching a terminal's configuration, keyed by enterprise, store and
 * terminal; Lombok @Data generates the accessors.
 */
package com.calnotor.business.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 获取终端配置入参
 */
@Data
public class GetCongfigInVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 企业标识
     */
    private String erpCode;

    /**
     * 门店编号
     */
    private String shopCode;

    /**
     * 收银机号
     */
    private String terminalNo;

    /**
     * 云端环境地址，原样带回
     */
    private String cloudEnvironmentPath;
}
