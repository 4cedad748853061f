/*
 * Request for fetching a flow number online. It carries terminal, operator, shop, enterprise and
 * sale-date identity, plus optional sale limits and terminal-mode flags. Lombok @Data generates
 * the accessors, equals/hashCode and toString. The jakarta @NotNull constraints are checked only
 * when a validator runs on the object, and each reports its own message.
 */
package com.calnotor.business.vo;

import com.calnotor.business.annotation.AllowNull;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.io.Serializable;

/**
 * 联机获取流水号入参
 */
@Data
public class GetFlowNoInVo implements Serializable {

    @NotNull(message = "scheduleCode 不能为空")
    private String scheduleCode;

    @NotNull(message = "terminalOperator 不能为空")
    private String terminalOperator;
    
    @NotNull(message = "terminalNo 不能为空")
    private String terminalNo;

    @NotNull(message = "saleDate 不能为空")
    private String saleDate;

    @NotNull(message = "orderType 不能为空")
    private String orderType;

    @NotNull(message = "terminalSno 不能为空")
    private String terminalSno;

    @NotNull(message = "channel 不能为空")
    private String channel;

    @NotNull(message = "shopCode 不能为空")
    private String shopCode;

    @NotNull(message = "shopId 不能为空")
    private Long shopId;

    /**
     * shopName carries no constraint annotation, so a null value passes validation.
     */
    private String shopName;

    @NotNull(message = "erpCode 不能为空")
    private String erpCode;

    @AllowNull
    private String language;

    @NotNull(message = "entId 不能为空")
    private Long entId;

    @NotNull(message = "precisionMode 不能为空")
    private String precisionMode;

    /**
     * 新POS换机标记
     */
    @NotNull(message = "flag 不能为空")
    private String flag = "0";

    /**
     * popMode and the three limits are primitives, so they can never be null. When no value is
     * set, they keep their initializer, for example popMode 1.
     */
    @AllowNull
    private int popMode = 1;

    @AllowNull
    private String accreditNo;

    @AllowNull
    private String reason;

    @AllowNull
    private double maxSaleGoodsQuantity = 200.0;

    /**
     * 9.9999999E07 equals 99,999,999.0, the default ceiling for both money limits.
     */
    @AllowNull
    private double maxSaleGoodsMoney = 9.9999999E07;

    @AllowNull
    private double maxSaleMoney = 9.9999999E07;

    @AllowNull
    private String stallCode;

    /**
     * 机器类型 1:正式版机器 2:双屏版机器 3:双屏触摸版机器 0和空兼容旧版逻辑 默认为0
     */
    @AllowNull
    private String posType = "0";

    /**
     * 扫码枪收银员
     */
    @AllowNull
    private String scanGoodOperator;

    /**
     * 是否带入基础数据作为演练机，可不提供，演练模式 0 ：关闭 1：开启；默认为0
     */
    @AllowNull
    private String exerciseMode = "0";

    /**
     * 会员端是否拥有团购渠道下载权限 0-否 1-是，默认为0
     */
    @AllowNull
    private String hasGroupBuy = "0";

    /**
     * 终端偏好（pad手持偏好,pad自助偏好,双屏偏好）
     */
    @AllowNull
    private String receipt;

}
