/*
 * Holds one membership card record with value semantics. The record has type and type name, start
 * and end dates, card number, QR and barcode strings, issuing store, points balance and card id.
 * equals compares all ten fields, using Double.compare for points and null-safe equals for the
 * strings. hashCode mixes the same ten fields in the same order so that equal cards hash alike.
 * toString prints every field, so any new field must be added to all three to keep them in step.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import java.io.Serializable;

/**
 * R10会员卡信息类
 *
 */
public class R10CardDef implements Serializable {

	/**
	 * Kept fixed at 1 so serialized cards stay readable when fields are added; missing fields read
	 * back as null or 0.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * 会员类型
     */
    private String cust_type;
    /**
     * 会员类型名称
     */
    private String cust_typename;
    /**
     * 卡有效起始日期
     */
    private String mindate;
    /**
     * 卡有效截止日期
     */
    private String maxdate;
    /**
     * 卡号
     */
    private String card_no;
    /**
     * 卡qrcode
     */
    private String qrcode;
    /**
     * 发卡店
     */
    private String issue_mkt;
    /**
     * 卡barcode
     */
    private String barcode;
    /**
     * 积分
     */
    private double point;
    /**
     * 会员卡id
     */
    private String cid;

    public String getCust_type() {
        return this.cust_type;
    }

    public String getCust_typename() {
        return this.cust_typename;
    }

    /**
     * mindate and maxdate are held as strings, so no date parsing or start-before-end check
     * happens in this class.
     */
    public String getMindate() {
        return this.mindate;
    }

    public String getMaxdate() {
        return this.maxdate;
    }

    public String getCard_no() {
        return this.card_no;
    }

    public String getQrcode() {
        return this.qrcode;
    }

    public String getIssue_mkt() {
        return this.issue_mkt;
    }

    public String getBarcode() {
        return this.barcode;
    }

    /**
     * point is a primitive double, so a card never given points reports 0.0, not null.
     */
    public double getPoint() {
        return this.point;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCust_type(final String cust_type) {
        this.cust_type = cust_type;
    }

    public void setCust_typename(final String cust_typename) {
        this.cust_typename = cust_typename;
    }

    public void setMindate(final String mindate) {
        this.mindate = mindate;
    }

    public void setMaxdate(final String maxdate) {
        this.maxdate = maxdate;
    }

    public void setCard_no(final String card_no) {
        this.card_no = card_no;
    }

    public void setQrcode(final String qrcode) {
        this.qrcode = qrcode;
    }

    public void setIssue_mkt(final String issue_mkt) {
        this.issue_mkt = issue_mkt;
    }

    public void setBarcode(final String barcode) {
        this.barcode = barcode;
    }

    public void setPoint(final double point) {
        this.point = point;
    }

    public void setCid(final String cid) {
        this.cid = cid;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without reaching the field
        // checks.
        if (!(o instanceof R10CardDef)) {
            return false;
        }
        final R10CardDef other = (R10CardDef)o;
        // Calling other.canEqual(this) lets a subclass that overrides canEqual refuse equality
        // with a plain card, which keeps equals symmetric. Double.compare treats NaN as equal to
        // NaN and 0.0 as different from -0.0, unlike ==, and that matches how hashCode folds the
        // bit pattern.
        return other.canEqual((Object)this) && Double.compare(this.getPoint(), other.getPoint()) == 0 && ((this.getCust_type() == null) ? (other.getCust_type() == null) : this.getCust_type().equals(other.getCust_type())) && ((this.getCust_typename() == null) ? (other.getCust_typename() == null) : this.getCust_typename().equals(other.getCust_typename())) && ((this.getMindate() == null) ? (other.getMindate() == null) : this.getMindate().equals(other.getMindate())) && ((this.getMaxdate() == null) ? (other.getMaxdate() == null) : this.getMaxdate().equals(other.getMaxdate())) && ((this.getCard_no() == null) ? (other.getCard_no() == null) : this.getCard_no().equals(other.getCard_no())) && ((this.getQrcode() == null) ? (other.getQrcode() == null) : this.getQrcode().equals(other.getQrcode())) && ((this.getIssue_mkt() == null) ? (other.getIssue_mkt() == null) : this.getIssue_mkt().equals(other.getIssue_mkt())) && ((this.getBarcode() == null) ? (other.getBarcode() == null) : this.getBarcode().equals(other.getBarcode())) && ((this.getCid() == null) ? (other.getCid() == null) : this.getCid().equals(other.getCid()));
    }

    /**
     * Subclasses that add fields should override this together with equals so both sides accept
     * only their own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof R10CardDef;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The 64-bit pattern of point is folded to an int by XORing its upper half into the lower,
        // the same folding Double.hashCode uses. For example, point 0.0 has bits 0, so result
        // becomes 1*59+0 = 59.
        final long $point = Double.doubleToLongBits(this.getPoint());
        result = result * 59 + (int)($point >>> 32 ^ $point);
        final Object $cust_type = this.getCust_type();
        // A null field adds 43 in place of a string hash, so cards whose same fields are null
        // still hash alike, matching equals treating null as equal to null. With point 0.0 and
        // cust_type null, result goes from 59 to 59*59+43 = 3524.
        result = result * 59 + (($cust_type == null) ? 43 : $cust_type.hashCode());
        final Object $cust_typename = this.getCust_typename();
        result = result * 59 + (($cust_typename == null) ? 43 : $cust_typename.hashCode());
        final Object $mindate = this.getMindate();
        result = result * 59 + (($mindate == null) ? 43 : $mindate.hashCode());
        final Object $maxdate = this.getMaxdate();
        result = result * 59 + (($maxdate == null) ? 43 : $maxdate.hashCode());
        final Object $card_no = this.getCard_no();
        result = result * 59 + (($card_no == null) ? 43 : $card_no.hashCode());
        final Object $qrcode = this.getQrcode();
        result = result * 59 + (($qrcode == null) ? 43 : $qrcode.hashCode());
        final Object $issue_mkt = this.getIssue_mkt();
        result = result * 59 + (($issue_mkt == null) ? 43 : $issue_mkt.hashCode());
        final Object $barcode = this.getBarcode();
        result = result * 59 + (($barcode == null) ? 43 : $barcode.hashCode());
        final Object $cid = this.getCid();
        result = result * 59 + (($cid == null) ? 43 : $cid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Output includes card number, QR code, barcode and points, so anything that logs this
        // object writes those values out.
        return "R10CardDef(cust_type=" + this.getCust_type() + ", cust_typename=" + this.getCust_typename() + ", mindate=" + this.getMindate() + ", maxdate=" + this.getMaxdate() + ", card_no=" + this.getCard_no() + ", qrcode=" + this.getQrcode() + ", issue_mkt=" + this.getIssue_mkt() + ", barcode=" + this.getBarcode() + ", point=" + this.getPoint() + ", cid=" + this.getCid() + ")";
    }
}
