/*
 * Builds the request for deducting member points against an order, either field by field through
 * Lombok setters or in one step from a terminal KjpointIn input.
 */
package com.calnotor.business.javaPos.struct.kj;

import com.calnotor.business.javaPos.struct.kj.termrequest.KjpointIn;
import com.calnotor.business.util.CastUtil;
import lombok.Data;

import java.io.Serializable;

/**
 * 会员积分抵消传输参数类
 */
@Data
public class KjPointDeductionReq implements Serializable {
    private String OrderCode;
    private String ReceiptNo;
    private String RedeemCashUid;
    private String OrderChannelCode;
    private String CID;
    private String StoreCode;
    private String PosCode;
    private String CashierCode;

    private Integer RedeemPoints;
    private Integer RedeemAmount;

    private String Ticket;

    public KjPointDeductionReq() {
    }

    public KjPointDeductionReq(KjpointIn in) {
        this.setCID(in.getConsumersId());
        this.setRedeemPoints(in.getRedeemPoints());
        this.setCashierCode(in.getTerminalOperator());
        this.setPosCode(in.getTerminalNo());
        // The input amount becomes a Double before CastUtil converts it to the Integer that
        // RedeemAmount holds.
        this.setRedeemAmount(CastUtil.castInt(Double.valueOf(in.getAmount())));
        this.setOrderCode(in.getFlowNo());
        this.setReceiptNo(in.getTerminalSno());
        // Every request built from terminal input gets this fixed channel value.
        this.setOrderChannelCode("channel_Offline");
        this.setTicket(in.getTicket());
    }
}
