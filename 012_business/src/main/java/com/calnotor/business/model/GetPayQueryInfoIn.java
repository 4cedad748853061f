/*
 * Carries the input of a payment query as a flat bean of payment, shop, terminal and
 * original-receipt fields; Lombok's @Data supplies its accessors and value methods, and transfer
 * builds nothing from JSON.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class GetPayQueryInfoIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;
	/**
     * 支付金额
     */
    private double amount;

    /**
     * 如果支付时传的是销售流水号，则退款时传入同一个销售流水号
     */
    private String idSheetNo;

    /**
     * 支付金额（折扣后）
     */
    private double money;

    /**
     * 支付条码，如支付宝、微信的条码等。
     */
    private String payBarCode;

    /**
     * 支付方式代码，由第三方系统设置，每个支付方式代码固定。
     */
    private String payCode;

    /**
     * 支付方式用户可识别的名称。
     */
    private String payName;

    /**
     * 支付流水编号，所有交易类型，支付流水号均为后续查询或退货的关键字段
     */
    private String payNo;

    /**
     * 支付时所在门店代码
     */
    private String payShopCode;

    /**
     * 支付方式类型，1：第三方支付；
     */
    private String payType;

    /**
     * 支付时所在 POS 机的终端号
     */
    private String payTerminalNo;

    /**
     * 支付方式汇率
     */
    private double rate;

    /**
     * 收银精度
     */
    private double precision;

    /**
     * 重庆电子发票代碼，收银精度
     */
    private String cutMode;

    /**
     * POS机的日结号, 电子发票号码
     */
    private String terminalSno;

    /**
     * 原始小票的单号。如：销售小票单号，储值订单号，购物卡号等。
     */
    private String originalIdSheetNo;
    /**
     * 原始小票的时间。格式：yyyy-MM-dd HH:mm:ss
     */
    private String originalCreateTime;
    /**
     * Has no comment or rule in this class; it is stored and read only through the generated
     * accessors.
     */
    private String scene;

    /**
     * POS终端号
     */
    private String terminalNo;

    /**
     * POS终端 员工工号
     */
    private String terminalOperator;

    /**
     * POS终端 门店代码
     */
    private String shopCode;

    /**
     * 支付备注信息
     */
    private String payMemo ;

    /**
     * Ignores jsonParams and returns null, so callers get no model from this conversion.
     */
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
