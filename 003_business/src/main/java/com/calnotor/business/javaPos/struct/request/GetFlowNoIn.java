/*
 * Request bean for getting a flow number. Lombok generates its getters and setters, and Jakarta
 * Bean Validation @NotNull marks the required fields, each with its own message naming the field.
 * Fields without the annotation may be left null, and the defaulted fields keep their initial
 * values when nothing sets them.
 */
package com.calnotor.business.javaPos.struct.request;

import jakarta.validation.constraints.NotNull;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetFlowNoIn {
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

    private String shopName;

    @NotNull(message = "erpCode 不能为空")
    private String erpCode;

    private String language;

    @NotNull(message = "entId 不能为空")
    private Long entId;

    @NotNull(message = "precisionMode 不能为空")
    private String precisionMode;

    @NotNull(message = "flag 不能为空")
    private String flag = "0";

    /**
     * This field, the three limits below, posType and exerciseMode carry no constraint, so their
     * initial values stand unless a setter replaces them.
     */
    private int popMode = 1;

    private String accreditNo;
    private String reason;

    private double maxSaleGoodsQuantity = 200.0;
    private double maxSaleGoodsMoney = 99999999.0;

    private double maxSaleMoney = 99999999.0;

    private String stallCode;

    private String posType = "0"; // 终端类型    0-收银机，1-智能柜，2-pad，3-web端,4-扫码购

	private String scanGoodOperator;
	
	private String exerciseMode = "0"; // 默认0-非演练模式  1-演练模式

}
