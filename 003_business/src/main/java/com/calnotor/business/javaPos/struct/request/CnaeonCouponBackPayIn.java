/*
 * Request model whose fields are tagged with @PosField descriptions, each marked allowNull = true,
 * except erpCode, which has no tag. It holds receipt and order numbers, a bank reference code, a
 * merchant refund number, invoice and credits flags, a list of payment identifiers, a reversal
 * type and an erpCode.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.PosField;

import java.util.List;

public class CnaeonCouponBackPayIn extends AbstractInModel {

    private static final long serialVersionUID=1L;
    @PosField(describe = "小票号",allowNull = true)
    private String terminalSno;
    @PosField(describe = "订单号",allowNull = true)
    private String orderNo;
    @PosField(describe = "银行卡交易参考号",allowNull = true)
    private String refCode;
    @PosField(describe = "外部商户交易退款单号",allowNull = true)
    private String refundNo;
    /**
     * invoiceFlag and creditsFlag are primitive booleans, so each stays false until set, whatever
     * allowNull says.
     */
    @PosField(describe = "是否开票",allowNull = true)
    private boolean invoiceFlag;
    @PosField(describe = "是否积分",allowNull = true)
    private boolean creditsFlag;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so
     * callers share its contents. The list is null until set.
     */
    @PosField(describe = "付款唯一标识",allowNull = true)
    private List<String> puidlist;

    @PosField(describe = "冲正类型",allowNull = true)
    private String refundType;

    private String erpCode;

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public List<String> getPuidlist() {
        return puidlist;
    }

    public void setPuidlist(List<String> puidlist) {
        this.puidlist = puidlist;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    /**
     * The boolean getters use the is-prefix, so JavaBeans-style tools see these properties as
     * creditsFlag and invoiceFlag.
     */
    public boolean isCreditsFlag() {
        return creditsFlag;
    }

    public void setCreditsFlag(boolean creditsFlag) {
        this.creditsFlag = creditsFlag;
    }

    public boolean isInvoiceFlag() {
        return invoiceFlag;
    }

    public void setInvoiceFlag(boolean invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }


    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }



    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getErpCode(){ return erpCode;}

    public void setErpCode(String erpCode) {this.erpCode=erpCode;}

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
