/*
 * Carries twelve values as a mutable, serializable bean in which every field, including those
 * named for balances, amounts and dates, is held as a String. equals, hashCode and toString each
 * read all twelve fields through the getters in declaration order, so the field values alone
 * decide equality and hashing, and nothing here parses, checks or links them.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.io.Serializable;

public class R10MobileMzkInfo implements Serializable {
    /**
     * Kept at 1L so streams written before a field is added or removed still deserialize, with any
     * added field left null on the reading side.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Because every field is a String, numeric-looking values are compared as text: a balance of
     * "10" and one of "10.00" make two objects unequal, and a caller must parse them before doing
     * arithmetic.
     */
    private String balance;
    private String can_deposit;
    private String cardno;
    private String face_value;
    private String max_date;
    private String max_je;
    private String min_date;
    private String status;
    private String paycode;
    private String zj_balance;
    private String cardtype;
    private String cid;

    /**
     * Getters return the stored reference with no defaulting, so an unset field comes back as null
     * rather than an empty string.
     */
    public String getBalance() {
        return this.balance;
    }

    public String getCan_deposit() {
        return this.can_deposit;
    }

    public String getCardno() {
        return this.cardno;
    }

    public String getFace_value() {
        return this.face_value;
    }

    public String getMax_date() {
        return this.max_date;
    }

    public String getMax_je() {
        return this.max_je;
    }

    public String getMin_date() {
        return this.min_date;
    }

    public String getStatus() {
        return this.status;
    }

    public String getPaycode() {
        return this.paycode;
    }

    public String getZj_balance() {
        return this.zj_balance;
    }

    public String getCardtype() {
        return this.cardtype;
    }

    public String getCid() {
        return this.cid;
    }

    /**
     * Setters store any value, null included, unchecked; since hashCode covers every field,
     * changing one while the object sits in a HashSet or serves as a HashMap key leaves it under
     * its old hash, where lookups miss it.
     */
    public void setBalance(final String balance) {
        this.balance = balance;
    }

    public void setCan_deposit(final String can_deposit) {
        this.can_deposit = can_deposit;
    }

    public void setCardno(final String cardno) {
        this.cardno = cardno;
    }

    public void setFace_value(final String face_value) {
        this.face_value = face_value;
    }

    public void setMax_date(final String max_date) {
        this.max_date = max_date;
    }

    public void setMax_je(final String max_je) {
        this.max_je = max_je;
    }

    public void setMin_date(final String min_date) {
        this.min_date = min_date;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setPaycode(final String paycode) {
        this.paycode = paycode;
    }

    public void setZj_balance(final String zj_balance) {
        this.zj_balance = zj_balance;
    }

    public void setCardtype(final String cardtype) {
        this.cardtype = cardtype;
    }

    public void setCid(final String cid) {
        this.cid = cid;
    }

    /**
     * True only for an R10MobileMzkInfo whose canEqual accepts this and whose twelve fields all
     * match under String.equals, null matching only null; the comparison is exact and
     * case-sensitive, so "A" against "a" returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof R10MobileMzkInfo)) return false;
        final R10MobileMzkInfo other = (R10MobileMzkInfo) o;
        // Checking canEqual on the other object keeps equals symmetric if a subclass narrows
        // canEqual to its own type.
        if (!other.canEqual(this)) return false;
        final Object this$balance = this.getBalance();
        final Object other$balance = other.getBalance();
        if (this$balance == null ? other$balance != null : !this$balance.equals(other$balance)) return false;
        final Object this$can_deposit = this.getCan_deposit();
        final Object other$can_deposit = other.getCan_deposit();
        if (this$can_deposit == null ? other$can_deposit != null : !this$can_deposit.equals(other$can_deposit))
            return false;
        final Object this$cardno = this.getCardno();
        final Object other$cardno = other.getCardno();
        if (this$cardno == null ? other$cardno != null : !this$cardno.equals(other$cardno)) return false;
        final Object this$face_value = this.getFace_value();
        final Object other$face_value = other.getFace_value();
        if (this$face_value == null ? other$face_value != null : !this$face_value.equals(other$face_value))
            return false;
        final Object this$max_date = this.getMax_date();
        final Object other$max_date = other.getMax_date();
        if (this$max_date == null ? other$max_date != null : !this$max_date.equals(other$max_date)) return false;
        final Object this$max_je = this.getMax_je();
        final Object other$max_je = other.getMax_je();
        if (this$max_je == null ? other$max_je != null : !this$max_je.equals(other$max_je)) return false;
        final Object this$min_date = this.getMin_date();
        final Object other$min_date = other.getMin_date();
        if (this$min_date == null ? other$min_date != null : !this$min_date.equals(other$min_date)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$paycode = this.getPaycode();
        final Object other$paycode = other.getPaycode();
        if (this$paycode == null ? other$paycode != null : !this$paycode.equals(other$paycode)) return false;
        final Object this$zj_balance = this.getZj_balance();
        final Object other$zj_balance = other.getZj_balance();
        if (this$zj_balance == null ? other$zj_balance != null : !this$zj_balance.equals(other$zj_balance))
            return false;
        final Object this$cardtype = this.getCardtype();
        final Object other$cardtype = other.getCardtype();
        if (this$cardtype == null ? other$cardtype != null : !this$cardtype.equals(other$cardtype)) return false;
        final Object this$cid = this.getCid();
        final Object other$cid = other.getCid();
        if (this$cid == null ? other$cid != null : !this$cid.equals(other$cid)) return false;
        return true;
    }

    /**
     * Hook for equals; a subclass adding fields should override it to test for that subclass so
     * mixed comparisons fail both ways.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof R10MobileMzkInfo;
    }

    /**
     * Combines the same twelve fields as equals, in the same order, so equal objects share a hash:
     * each step multiplies by 59 and adds the field's hash or 43 for null, wrapping on int
     * overflow. With balance null the first step gives 1*59+43 = 102.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $balance = this.getBalance();
        result = result * PRIME + ($balance == null ? 43 : $balance.hashCode());
        final Object $can_deposit = this.getCan_deposit();
        result = result * PRIME + ($can_deposit == null ? 43 : $can_deposit.hashCode());
        final Object $cardno = this.getCardno();
        result = result * PRIME + ($cardno == null ? 43 : $cardno.hashCode());
        final Object $face_value = this.getFace_value();
        result = result * PRIME + ($face_value == null ? 43 : $face_value.hashCode());
        final Object $max_date = this.getMax_date();
        result = result * PRIME + ($max_date == null ? 43 : $max_date.hashCode());
        final Object $max_je = this.getMax_je();
        result = result * PRIME + ($max_je == null ? 43 : $max_je.hashCode());
        final Object $min_date = this.getMin_date();
        result = result * PRIME + ($min_date == null ? 43 : $min_date.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $paycode = this.getPaycode();
        result = result * PRIME + ($paycode == null ? 43 : $paycode.hashCode());
        final Object $zj_balance = this.getZj_balance();
        result = result * PRIME + ($zj_balance == null ? 43 : $zj_balance.hashCode());
        final Object $cardtype = this.getCardtype();
        result = result * PRIME + ($cardtype == null ? 43 : $cardtype.hashCode());
        final Object $cid = this.getCid();
        result = result * PRIME + ($cid == null ? 43 : $cid.hashCode());
        return result;
    }

    /**
     * Prints each value exactly as stored with no quoting, so an empty field shows as nothing
     * after the equals sign, while a field holding the text null prints the same as an unset one.
     */
    public String toString() {
        return "R10MobileMzkInfo(balance=" + this.getBalance() + ", can_deposit=" + this.getCan_deposit() + ", cardno=" + this.getCardno() + ", face_value=" + this.getFace_value() + ", max_date=" + this.getMax_date() + ", max_je=" + this.getMax_je() + ", min_date=" + this.getMin_date() + ", status=" + this.getStatus() + ", paycode=" + this.getPaycode() + ", zj_balance=" + this.getZj_balance() + ", cardtype=" + this.getCardtype() + ", cid=" + this.getCid() + ")";
    }
}
