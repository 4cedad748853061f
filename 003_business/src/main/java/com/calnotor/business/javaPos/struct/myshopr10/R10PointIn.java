/*
 * Builds one points request from an order and a pay input. The constructor copies the channel,
 * flow number, shop, company code, date and terminal fields from the order. It takes the code,
 * amount and transaction type from the pay input.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.util.CastUtil;

import java.io.Serializable;

import lombok.Data;
import org.apache.commons.lang.StringUtils;

@Data
public class R10PointIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String channel_id;      //渠道号

    private String billno;          //交易流水

    private String qrcode;          //付款码

    private int invoice_type;       //销售类型

    private String mkt_id;          //商场编码

    private String corp_id;         //商户号

    private String cid;             //顾客id

    private String sale_date;       //业务日期

    private double point;           //积分值

    private long term_invoiceno;    //本机零售流水号

    private String term_no;         //终端号

    private String term_operator;   //本机操作员

    private String trans_type;

    //初始化
    public R10PointIn(Order order, R10PayIn r10PayIn){
        this.channel_id=order.getChannel();
        this.billno=order.getFlowNo();
        this.qrcode=r10PayIn.getQrcode();
        // CastUtil turns the order type into the int sale-type field, and it turns the terminal
        // serial into the long invoice number.
        this.invoice_type= CastUtil.castInt(order.getOrderType());
        this.mkt_id=order.getShopCode();
        this.corp_id=order.getErpCode();
        this.sale_date=order.getSaleDate();
        // The pay amount is sent as the points value, so an amount of 12.5 becomes 12.5 points.
        this.point=r10PayIn.getAmount();
        this.term_invoiceno=CastUtil.castLong(order.getTerminalSno());
        this.term_no=order.getTerminalNo();
        this.term_operator=order.getTerminalOperator();
        this.trans_type=r10PayIn.getTransType();
        // The customer id is set only when consumer data exists and its id is not blank. Otherwise
        // cid stays null.
        if(null!=order.getConsumersData()&& StringUtils.isNotBlank(order.getConsumersData().getConsumersId())){
            this.cid=order.getConsumersData().getConsumersId();
        }
    }

}
