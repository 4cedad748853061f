/*
 * Builds one coupon-use record from one of three sources: a cached order plus a QR-code ticket
 * input, a cached order plus a Payment, or a JSONObject with named keys. Each constructor fills
 * the same fields. Terminal, shop, flow and operator data come from the order. Value, pay code and
 * coupon number come from the second argument. The order type passes through paseOrderType, and
 * passwd and notes are set to empty strings. The rest is a mutable bean whose equals, hashCode and
 * toString cover all fourteen fields.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;

import java.io.Serializable;

/**
 * 卡券使用
 */
public class R10CouponUse implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable after compatible edits. Changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 消费类型
     */
    private String type;
    /**
     * Integer form of the terminal serial. The two order-based constructors parse it from a
     * string, and the JSON constructor reads it as an integer.
     */
    private Integer vseqno;//终端序号
    /**
     * Every constructor fills this and posid from the same terminal number, so the two always
     * start out equal.
     */
    private String vtermno;
    private String mkt;//营销中心
    private String sheetno;//流水号
    private String cashierd;//收银员代号
    private String posid;//POS终端机代号
    /**
     * Always the output of paseOrderType in the constructors: "a", "r" or an empty string for any
     * other order type.
     */
    private String djlb;//单据类别 (a-代表正单，销售；r-代表负单，一般指退货)
    private String paycode;//付款方式代号
    private Double couponvalue;//卡券价值
    private String passwd;
    private String notes;
    private String couponno;//卡券号
    /**
     * Comes from the ticket input's transno, from the Payment memo parsed as a long, or from the
     * JSON key "transno", depending on the constructor.
     */
    private Long transno;//r10跟踪号

    /**
     * Fills the record from the cached order and a QR-code ticket input. The coupon number is the
     * input's account number.
     */
    public R10CouponUse(CacheModel cacheModel, AddQrCodeTicketIn data, String type){
        this.type = type;
        // Integer.parseInt turns "0012" into 12, but a null, empty or non-decimal serial throws
        // NumberFormatException and no object is built.
        this.vseqno = Integer.parseInt(cacheModel.getOrder().getTerminalSno());
        this.vtermno = cacheModel.getOrder().getTerminalNo();
        this.mkt = cacheModel.getOrder().getShopCode();
        this.sheetno = cacheModel.getFlowNo();
        this.cashierd = cacheModel.getOrder().getTerminalOperator();
        this.posid = cacheModel.getOrder().getTerminalNo();
        this.djlb = paseOrderType(cacheModel.getOrder().getOrderType());
        this.paycode = data.getPayCode();
        this.couponvalue = data.getAmount();
        this.transno = data.getTransno();

        // Empty strings rather than null, so freshly built objects compare equal on these fields
        // and print as empty.
        this.passwd = "";
        this.notes = "";
        this.couponno = data.getAccntNo();
    }

    /**
     * Same order-based filling as the ticket constructor, but the tracking number and coupon
     * number come from the Payment's memo and payNo.
     */
    public R10CouponUse(CacheModel cacheModel, Payment data, String type){
        this.type = type;
        this.vseqno = Integer.parseInt(cacheModel.getOrder().getTerminalSno());
        this.vtermno = cacheModel.getOrder().getTerminalNo();
        this.mkt = cacheModel.getOrder().getShopCode();
        this.sheetno = cacheModel.getFlowNo();
        this.cashierd = cacheModel.getOrder().getTerminalOperator();
        this.posid = cacheModel.getOrder().getTerminalNo();
        this.djlb = paseOrderType(cacheModel.getOrder().getOrderType());
        this.paycode = data.getPayCode();
        this.couponvalue = data.getAmount();
        // Long.parseLong requires the memo to hold only a decimal number. For example, "123456"
        // gives 123456L, while null, empty or text throws NumberFormatException.
        this.transno = Long.parseLong(data.getMemo());

        this.passwd = "";
        this.notes = "";
        this.couponno = data.getPayNo();
    }


    /**
     * Reads each field by key from the JSON object. fastjson's typed getters return null for a
     * missing key, so absent keys leave null fields instead of failing. Note that "terminalNo"
     * feeds both vtermno and posid.
     */
    public R10CouponUse(JSONObject jsonObject,String type){
        this.type = type;
        this.vseqno = jsonObject.getInteger("terminalSno");
        this.vtermno = jsonObject.getString("terminalNo");
        this.mkt = jsonObject.getString("shopCode");
        this.sheetno = jsonObject.getString("flowNo");
        this.cashierd = jsonObject.getString("terminalOperator");
        this.posid = jsonObject.getString("terminalNo");
        // A missing orderType arrives as null, which paseOrderType maps to an empty string.
        this.djlb = paseOrderType(jsonObject.getString("orderType"));
        this.paycode = jsonObject.getString("payCode");
        this.couponvalue = jsonObject.getDouble("amount");
        this.transno = jsonObject.getLong("transno");

        this.passwd = "";
        this.notes = "";
        this.couponno = jsonObject.getString("couponNo");
    }

    /**
     * Maps the order type code to the document category letter: "1" gives "a", "2" or "4" gives
     * "r", and anything else gives "". Calling equals on the literal means a null type safely
     * yields "".
     */
    public static String paseOrderType(String type){
        if("1".equals(type)){
            return "a";
        }
        if("4".equals(type) || "2".equals(type)){
            return "r";
        }
        return "";
    }

    public String getType() {
        return type;
    }

    public Integer getVseqno() {
        return vseqno;
    }

    public String getVtermno() {
        return vtermno;
    }

    public String getMkt() {
        return mkt;
    }

    public String getSheetno() {
        return sheetno;
    }

    public String getCashierd() {
        return cashierd;
    }

    public String getPosid() {
        return posid;
    }

    public String getDjlb() {
        return djlb;
    }

    public String getPaycode() {
        return paycode;
    }

    public Double getCouponvalue() {
        return couponvalue;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getNotes() {
        return notes;
    }

    public String getCouponno() {
        return couponno;
    }

    public Long getTransno() {
        return transno;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setVseqno(final Integer vseqno) {
        this.vseqno = vseqno;
    }

    public void setVtermno(final String vtermno) {
        this.vtermno = vtermno;
    }

    public void setMkt(final String mkt) {
        this.mkt = mkt;
    }

    public void setSheetno(final String sheetno) {
        this.sheetno = sheetno;
    }

    public void setCashierd(final String cashierd) {
        this.cashierd = cashierd;
    }

    public void setPosid(final String posid) {
        this.posid = posid;
    }

    public void setDjlb(final String djlb) {
        this.djlb = djlb;
    }

    public void setPaycode(final String paycode) {
        this.paycode = paycode;
    }

    public void setCouponvalue(final Double couponvalue) {
        this.couponvalue = couponvalue;
    }

    public void setPasswd(final String passwd) {
        this.passwd = passwd;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setCouponno(final String couponno) {
        this.couponno = couponno;
    }

    public void setTransno(final Long transno) {
        this.transno = transno;
    }

    /**
     * Null-safe comparison of all fourteen fields. The Double and Long fields use their boxed
     * equals, so 0.0 and -0.0 differ while two NaN values match.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof R10CouponUse)) return false;
        final R10CouponUse other = (R10CouponUse) o;
        // Asking the other object lets a subclass that overrides canEqual refuse equality with a
        // plain instance, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$vseqno = this.getVseqno();
        final Object other$vseqno = other.getVseqno();
        if (this$vseqno == null ? other$vseqno != null : !this$vseqno.equals(other$vseqno)) return false;
        final Object this$couponvalue = this.getCouponvalue();
        final Object other$couponvalue = other.getCouponvalue();
        if (this$couponvalue == null ? other$couponvalue != null : !this$couponvalue.equals(other$couponvalue))
            return false;
        final Object this$transno = this.getTransno();
        final Object other$transno = other.getTransno();
        if (this$transno == null ? other$transno != null : !this$transno.equals(other$transno)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$vtermno = this.getVtermno();
        final Object other$vtermno = other.getVtermno();
        if (this$vtermno == null ? other$vtermno != null : !this$vtermno.equals(other$vtermno)) return false;
        final Object this$mkt = this.getMkt();
        final Object other$mkt = other.getMkt();
        if (this$mkt == null ? other$mkt != null : !this$mkt.equals(other$mkt)) return false;
        final Object this$sheetno = this.getSheetno();
        final Object other$sheetno = other.getSheetno();
        if (this$sheetno == null ? other$sheetno != null : !this$sheetno.equals(other$sheetno)) return false;
        final Object this$cashierd = this.getCashierd();
        final Object other$cashierd = other.getCashierd();
        if (this$cashierd == null ? other$cashierd != null : !this$cashierd.equals(other$cashierd)) return false;
        final Object this$posid = this.getPosid();
        final Object other$posid = other.getPosid();
        if (this$posid == null ? other$posid != null : !this$posid.equals(other$posid)) return false;
        final Object this$djlb = this.getDjlb();
        final Object other$djlb = other.getDjlb();
        if (this$djlb == null ? other$djlb != null : !this$djlb.equals(other$djlb)) return false;
        final Object this$paycode = this.getPaycode();
        final Object other$paycode = other.getPaycode();
        if (this$paycode == null ? other$paycode != null : !this$paycode.equals(other$paycode)) return false;
        final Object this$passwd = this.getPasswd();
        final Object other$passwd = other.getPasswd();
        if (this$passwd == null ? other$passwd != null : !this$passwd.equals(other$passwd)) return false;
        final Object this$notes = this.getNotes();
        final Object other$notes = other.getNotes();
        if (this$notes == null ? other$notes != null : !this$notes.equals(other$notes)) return false;
        final Object this$couponno = this.getCouponno();
        final Object other$couponno = other.getCouponno();
        if (this$couponno == null ? other$couponno != null : !this$couponno.equals(other$couponno)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof R10CouponUse;
    }

    /**
     * Folds the same fields as equals with multiplier 59 and 43 for null, so equal objects hash
     * alike. For example, vseqno 12 gives 1*59+12=71, then a null couponvalue gives 71*59+43=4232.
     * Because setters change these fields, mutating an instance kept in a hash set or map key
     * loses it.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $vseqno = this.getVseqno();
        result = result * PRIME + ($vseqno == null ? 43 : $vseqno.hashCode());
        final Object $couponvalue = this.getCouponvalue();
        result = result * PRIME + ($couponvalue == null ? 43 : $couponvalue.hashCode());
        final Object $transno = this.getTransno();
        result = result * PRIME + ($transno == null ? 43 : $transno.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $vtermno = this.getVtermno();
        result = result * PRIME + ($vtermno == null ? 43 : $vtermno.hashCode());
        final Object $mkt = this.getMkt();
        result = result * PRIME + ($mkt == null ? 43 : $mkt.hashCode());
        final Object $sheetno = this.getSheetno();
        result = result * PRIME + ($sheetno == null ? 43 : $sheetno.hashCode());
        final Object $cashierd = this.getCashierd();
        result = result * PRIME + ($cashierd == null ? 43 : $cashierd.hashCode());
        final Object $posid = this.getPosid();
        result = result * PRIME + ($posid == null ? 43 : $posid.hashCode());
        final Object $djlb = this.getDjlb();
        result = result * PRIME + ($djlb == null ? 43 : $djlb.hashCode());
        final Object $paycode = this.getPaycode();
        result = result * PRIME + ($paycode == null ? 43 : $paycode.hashCode());
        final Object $passwd = this.getPasswd();
        result = result * PRIME + ($passwd == null ? 43 : $passwd.hashCode());
        final Object $notes = this.getNotes();
        result = result * PRIME + ($notes == null ? 43 : $notes.hashCode());
        final Object $couponno = this.getCouponno();
        result = result * PRIME + ($couponno == null ? 43 : $couponno.hashCode());
        return result;
    }

    /**
     * Prints every field in declaration order, with null fields shown as "null".
     */
    @Override
    public String toString() {
        return "R10CouponUse(type=" + this.getType() + ", vseqno=" + this.getVseqno() + ", vtermno=" + this.getVtermno() + ", mkt=" + this.getMkt() + ", sheetno=" + this.getSheetno() + ", cashierd=" + this.getCashierd() + ", posid=" + this.getPosid() + ", djlb=" + this.getDjlb() + ", paycode=" + this.getPaycode() + ", couponvalue=" + this.getCouponvalue() + ", passwd=" + this.getPasswd() + ", notes=" + this.getNotes() + ", couponno=" + this.getCouponno() + ", transno=" + this.getTransno() + ")";
    }
}
