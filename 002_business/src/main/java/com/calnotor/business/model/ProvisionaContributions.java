/*
 * Serializable holder for six values: a Payinhead, a list of PayindetailModel, and four strings.
 * It has hand-written accessors and a value-based equals, hashCode and toString that cover all six
 * fields in the same order. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and adding or removing members changes it.
 */
package com.calnotor.business.model;

import java.io.Serializable;
import java.util.List;

public class ProvisionaContributions implements Serializable {
    private String                    authsyyh;

    /**
     * The setter stores the caller's list reference as it is. Later changes to that list show up
     * here and change equals and hashCode results.
     */
    private List<PayindetailModel>         payindetail;

    private String                    syjcurcashje;

    private Payinhead                 payinhead;

    private String                    syjpaycashje;

    private String                    ph_key;

    public String getAuthsyyh() {
        return authsyyh;
    }

    public List<PayindetailModel> getPayindetail() {
        return payindetail;
    }

    public String getSyjcurcashje() {
        return syjcurcashje;
    }

    public Payinhead getPayinhead() {
        return payinhead;
    }

    public String getSyjpaycashje() {
        return syjpaycashje;
    }

    public String getPh_key() {
        return ph_key;
    }

    public void setAuthsyyh(String authsyyh) {
        this.authsyyh = authsyyh;
    }

    public void setPayindetail(List<PayindetailModel> payindetail) {
        this.payindetail = payindetail;
    }

    public void setSyjcurcashje(String syjcurcashje) {
        this.syjcurcashje = syjcurcashje;
    }

    public void setPayinhead(Payinhead payinhead) {
        this.payinhead = payinhead;
    }

    public void setSyjpaycashje(String syjpaycashje) {
        this.syjpaycashje = syjpaycashje;
    }

    public void setPh_key(String ph_key) {
        this.ph_key = ph_key;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity short-circuit: the same instance is always equal without any field being
        // compared.
        if (o == this) return true;
        if (!(o instanceof ProvisionaContributions)) return false;
        final ProvisionaContributions other = (ProvisionaContributions) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to refuse base-class instances.
        if (!other.canEqual(this)) return false;
        final Object this$authsyyh = this.getAuthsyyh();
        final Object other$authsyyh = other.getAuthsyyh();
        // Null-safe comparison: two nulls match, a single null fails, and otherwise the field's
        // own equals decides.
        if (this$authsyyh == null ? other$authsyyh != null : !this$authsyyh.equals(other$authsyyh)) return false;
        final Object this$payindetail = this.getPayindetail();
        final Object other$payindetail = other.getPayindetail();
        // List.equals compares element by element in order, so the same details in a different
        // order make the objects unequal.
        if (this$payindetail == null ? other$payindetail != null : !this$payindetail.equals(other$payindetail))
            return false;
        final Object this$syjcurcashje = this.getSyjcurcashje();
        final Object other$syjcurcashje = other.getSyjcurcashje();
        if (this$syjcurcashje == null ? other$syjcurcashje != null : !this$syjcurcashje.equals(other$syjcurcashje))
            return false;
        final Object this$payinhead = this.getPayinhead();
        final Object other$payinhead = other.getPayinhead();
        // The result depends on Payinhead's own equals. Without an override that is identity, so
        // two separately built but identical heads would not match.
        if (this$payinhead == null ? other$payinhead != null : !this$payinhead.equals(other$payinhead)) return false;
        final Object this$syjpaycashje = this.getSyjpaycashje();
        final Object other$syjpaycashje = other.getSyjpaycashje();
        if (this$syjpaycashje == null ? other$syjpaycashje != null : !this$syjpaycashje.equals(other$syjpaycashje))
            return false;
        final Object this$ph_key = this.getPh_key();
        final Object other$ph_key = other.getPh_key();
        if (this$ph_key == null ? other$ph_key != null : !this$ph_key.equals(other$ph_key)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ProvisionaContributions;
    }

    @Override
    public int hashCode() {
        // 59 is the multiplier and 43 stands in for a null field. With all six fields null the
        // steps give 102, 6061, 357642, 21100921, 1244954382, then 437864549 after int overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $authsyyh = this.getAuthsyyh();
        // Each step multiplies the running result and adds one field's hash, in the same field
        // order that equals uses. Overflow wraps silently, and objects that are equal always get
        // the same hash.
        result = result * PRIME + ($authsyyh == null ? 43 : $authsyyh.hashCode());
        final Object $payindetail = this.getPayindetail();
        result = result * PRIME + ($payindetail == null ? 43 : $payindetail.hashCode());
        final Object $syjcurcashje = this.getSyjcurcashje();
        result = result * PRIME + ($syjcurcashje == null ? 43 : $syjcurcashje.hashCode());
        final Object $payinhead = this.getPayinhead();
        result = result * PRIME + ($payinhead == null ? 43 : $payinhead.hashCode());
        final Object $syjpaycashje = this.getSyjpaycashje();
        result = result * PRIME + ($syjpaycashje == null ? 43 : $syjpaycashje.hashCode());
        final Object $ph_key = this.getPh_key();
        result = result * PRIME + ($ph_key == null ? 43 : $ph_key.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null". The list and Payinhead parts come
        // from their own toString methods.
        return "ProvisionaContributions(authsyyh=" + this.getAuthsyyh() + ", payindetail=" + this.getPayindetail() + ", syjcurcashje=" + this.getSyjcurcashje() + ", payinhead=" + this.getPayinhead() + ", syjpaycashje=" + this.getSyjpaycashje() + ", ph_key=" + this.getPh_key() + ")";
    }
}
