/*
 * Holds one tax line as three text values: a taxable amount, an after-tax amount and a rate. It
 * has plain accessors and equals, hashCode and toString over all three. No parsing or arithmetic
 * happens, so two lines are equal only when all three strings match exactly, or are null together.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;

public class PosTransactionTaxes implements Serializable
{
    private String taxableAmount;
    private String afterTaxAmount;
    private String rate;

    public String getTaxableAmount()
    {
        return taxableAmount;
    }

    public String getAfterTaxAmount()
    {
        return afterTaxAmount;
    }

    public String getRate()
    {
        return rate;
    }

    public void setTaxableAmount(String taxableAmount)
    {
        this.taxableAmount = taxableAmount;
    }

    public void setAfterTaxAmount(String afterTaxAmount)
    {
        this.afterTaxAmount = afterTaxAmount;
    }

    public void setRate(String rate)
    {
        this.rate = rate;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof PosTransactionTaxes))
        {
            return false;
        }
        // The cast is safe after the instanceof check. canEqual then lets a subclass refuse
        // equality with this base type.
        PosTransactionTaxes other = (PosTransactionTaxes) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        Object this$taxableAmount = this.getTaxableAmount();
        Object other$taxableAmount = other.getTaxableAmount();
        // Null-safe: both null counts as a match, one null as a mismatch.
        if (this$taxableAmount == null ? other$taxableAmount != null : !this$taxableAmount.equals(other$taxableAmount))
        {
            return false;
        }
        Object this$afterTaxAmount = this.getAfterTaxAmount();
        Object other$afterTaxAmount = other.getAfterTaxAmount();
        if (this$afterTaxAmount == null ? other$afterTaxAmount != null : !this$afterTaxAmount.equals(other$afterTaxAmount))
        {
            return false;
        }
        Object this$rate = this.getRate();
        Object other$rate = other.getRate();
        if (this$rate == null ? other$rate != null : !this$rate.equals(other$rate))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other)
    {
        // Hook that subclasses can override to keep equals symmetric.
        return other instanceof PosTransactionTaxes;
    }

    @Override
    public int hashCode()
    {
        int PRIME = 59;
        // Multiplies by 59 and adds each field's hash in declaration order, using 43 for null.
        // Example with all three fields null: 1*59+43=102, 102*59+43=6061, 6061*59+43=357642.
        int result = 1;
        Object $taxableAmount = this.getTaxableAmount();
        result = result * 59 + ($taxableAmount == null ? 43 : $taxableAmount.hashCode());
        Object $afterTaxAmount = this.getAfterTaxAmount();
        result = result * 59 + ($afterTaxAmount == null ? 43 : $afterTaxAmount.hashCode());
        Object $rate = this.getRate();
        result = result * 59 + ($rate == null ? 43 : $rate.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Null fields print as "null".
        return "PosTransactionTaxes(taxableAmount=" + this.getTaxableAmount() + ", afterTaxAmount=" + this.getAfterTaxAmount() + ", rate=" + this.getRate() + ")";
    }
}
