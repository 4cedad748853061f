/*
 * Builds the outgoing payment request by copying fields from an MLVicPayInfoIn in the constructor
 * and stamping the current local time as the sale date. Field names use underscores, and the
 * accessors match them, so the bean properties keep names such as channel_id and term_invoiceno.
 * The constructor sets every field except cardno, which stays null until setCardno is called.
 */
package com.calnotor.business.model;

import com.calnotor.business.javaPos.struct.AbstractInModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * The only constructor takes an input model, so every instance starts from one, and its sale date
 * is the moment it was built.
 */
public class MLVicPayReq {


    String channel_id;//String 是 ERC001  是 零售提供

    String billno;//String 是 104161 是 订单号

    String rcode;//String 是 11030001 是 支付单号

    String invoice_type;//handle类型

    String mkt_id;//String 是 6399 是 机构号

    String corp_id;//String 是 0013348 是

    String cid;// 否 否 用户id

    String sale_date;//2009-06-10 10:10:10 String 是  支付时间

    String saleje;//String 是 10.00 是 支付金额

    String term_invoiceno;//String 是 10122653660 是 交易凭证号

    String term_no;//String 否 00001 否 机系号

    String term_operator;// 否 否 收银员号

    String trans_type;//String 是 QUERY 是 查询/支付/未知/退款

    String cardno;//否 否 微信openID

    /**
     * The argument must not be null, because each line calls a getter on it. The constructor does
     * no validation, so a null input field becomes a null request field, except saleje, which
     * always gets a string.
     */
    public MLVicPayReq(MLVicPayInfoIn mlVicPayInfoIn) {
        this.channel_id = mlVicPayInfoIn.getChannelId();
        // billno is filled from the flow number the input inherits from its base model, while the
        // input's payNo goes to rcode instead.
        this.billno = mlVicPayInfoIn.getFlowNo();
        this.rcode = mlVicPayInfoIn.getPayNo();
        this.invoice_type = mlVicPayInfoIn.getOrderType();
        this.mkt_id = mlVicPayInfoIn.getShopCode();
        this.corp_id = mlVicPayInfoIn.getErpCode();
        // isNotBlank is already false for null, so the first test never changes the outcome; blank
        // ids leave cid unset.
        if(null!=mlVicPayInfoIn.getCid() && StringUtils.isNotBlank(mlVicPayInfoIn.getCid())) {
            this.cid = mlVicPayInfoIn.getCid();
        }
        // Taken from the system clock at construction, not from the input, so two requests built
        // from the same input can carry different times.
        this.sale_date = getSaleDate();
        // Double.valueOf formatting applies: 12.5 gives "12.5", 10 gives "10.0", and 10000000 or
        // more switches to exponent form, e.g. "1.0E7".
        this.saleje = String.valueOf(mlVicPayInfoIn.getTradeAmt());
        this.term_invoiceno = mlVicPayInfoIn.getTransId();
        this.term_no = mlVicPayInfoIn.getTerminalNo();
        this.term_operator = mlVicPayInfoIn.getTerminalOperator();
        this.trans_type = mlVicPayInfoIn.getTransType();
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getRcode() {
        return rcode;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getMkt_id() {
        return mkt_id;
    }

    public void setMkt_id(String mkt_id) {
        this.mkt_id = mkt_id;
    }

    public String getCorp_id() {
        return corp_id;
    }

    public void setCorp_id(String corp_id) {
        this.corp_id = corp_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSale_date() {
        return sale_date;
    }

    public void setSale_date(String sale_date) {
        this.sale_date = sale_date;
    }

    public String getSaleje() {
        return saleje;
    }

    public void setSaleje(String saleje) {
        this.saleje = saleje;
    }

    public String getTerm_invoiceno() {
        return term_invoiceno;
    }

    public void setTerm_invoiceno(String term_invoiceno) {
        this.term_invoiceno = term_invoiceno;
    }

    public String getTerm_no() {
        return term_no;
    }

    public void setTerm_no(String term_no) {
        this.term_no = term_no;
    }

    public String getTerm_operator() {
        return term_operator;
    }

    public void setTerm_operator(String term_operator) {
        this.term_operator = term_operator;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    /**
     * Builds a fresh formatter on every call, because SimpleDateFormat is not thread-safe. It
     * formats in the JVM's default time zone, with HH as a 24-hour clock, so 3 pm gives hour 15.
     */
    private static String getSaleDate(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        return df.format(new Date());
    }
}
