/*
 * Carries one payment-transaction result as a mutable, serializable bean: text amounts and
 * identifiers, a status, a card prefix, a long transaction date, a nested link-point object, a
 * list of payment entries and a nested configuration object. Callers fill it through the setters
 * and read it back through the getters, and nothing is validated or derived along the way. equals,
 * hashCode and toString all read the fields through the getters. So a subclass that overrides a
 * getter changes all three consistently. Java serialization of an instance also serializes the
 * nested objects and list elements, so they must be serializable too.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;
import java.util.List;

public class PosTransactionResponse implements Serializable
{
    /**
     * Kept fixed so that streams written by this class stay readable after recompiling. Changing
     * it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Amounts are kept as text and compared as exact strings, so "1.0" and "1.00" make two objects
     * unequal.
     */
    private String amount;
    private String clientTenderId;
    private String transactionId;
    private PosTransactionDataLinkPointParent linkPoint;
    /**
     * Unlike the other fields, this one has package access, so classes in this package can assign
     * it without going through setPayments.
     */
    List<PosTransactionDataPayment> payments;
    private String clientPosId;
    private String posTransactionId;
    private String status;
    private String clientStoreId;// 便利店ID
    /**
     * A primitive, so it defaults to 0 and is never null. equals compares it with != and hashCode
     * folds its two 32-bit halves together.
     */
    private long transactionDate;
    private String transactionReference;
    private String cardPrefix;
    private PosConfigurationData posConfiguration;

    public String getAmount()
    {
        return amount;
    }

    public String getClientTenderId()
    {
        return clientTenderId;
    }

    public String getTransactionId()
    {
        return transactionId;
    }

    public PosTransactionDataLinkPointParent getLinkPoint()
    {
        return linkPoint;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes payments also
     * changes this object's equals and hashCode results.
     */
    public List<PosTransactionDataPayment> getPayments()
    {
        return payments;
    }

    public String getClientPosId()
    {
        return clientPosId;
    }

    public String getPosTransactionId()
    {
        return posTransactionId;
    }

    public String getStatus()
    {
        return status;
    }

    public String getClientStoreId()
    {
        return clientStoreId;
    }

    public long getTransactionDate()
    {
        return transactionDate;
    }

    public String getTransactionReference()
    {
        return transactionReference;
    }

    public String getCardPrefix()
    {
        return cardPrefix;
    }

    public PosConfigurationData getPosConfiguration()
    {
        return posConfiguration;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setClientTenderId(String clientTenderId)
    {
        this.clientTenderId = clientTenderId;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    public void setLinkPoint(PosTransactionDataLinkPointParent linkPoint)
    {
        this.linkPoint = linkPoint;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this object.
     */
    public void setPayments(List<PosTransactionDataPayment> payments)
    {
        this.payments = payments;
    }

    public void setClientPosId(String clientPosId)
    {
        this.clientPosId = clientPosId;
    }

    public void setPosTransactionId(String posTransactionId)
    {
        this.posTransactionId = posTransactionId;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setClientStoreId(String clientStoreId)
    {
        this.clientStoreId = clientStoreId;
    }

    public void setTransactionDate(long transactionDate)
    {
        this.transactionDate = transactionDate;
    }

    public void setTransactionReference(String transactionReference)
    {
        this.transactionReference = transactionReference;
    }

    public void setCardPrefix(String cardPrefix)
    {
        this.cardPrefix = cardPrefix;
    }

    public void setPosConfiguration(PosConfigurationData posConfiguration)
    {
        this.posConfiguration = posConfiguration;
    }

    @Override
    public boolean equals(Object o)
    {
        // Same reference: equal without comparing any field.
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof PosTransactionResponse))
        {
            return false;
        }
        PosTransactionResponse other = (PosTransactionResponse) o;
        // Asking the other object's canEqual, not only checking instanceof, lets a subclass that
        // overrides canEqual refuse equality with a plain instance. That keeps a.equals(b) and
        // b.equals(a) in agreement.
        if (!other.canEqual(this))
        {
            return false;
        }
        Object this$amount = this.getAmount();
        Object other$amount = other.getAmount();
        // Null-safe comparison used for every reference field: two nulls match, a null against a
        // non-null fails, and otherwise the value's own equals decides.
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount))
        {
            return false;
        }
        Object this$clientTenderId = this.getClientTenderId();
        Object other$clientTenderId = other.getClientTenderId();
        if (this$clientTenderId == null ? other$clientTenderId != null : !this$clientTenderId.equals(other$clientTenderId))
        {
            return false;
        }
        Object this$transactionId = this.getTransactionId();
        Object other$transactionId = other.getTransactionId();
        if (this$transactionId == null ? other$transactionId != null : !this$transactionId.equals(other$transactionId))
        {
            return false;
        }
        Object this$linkPoint = this.getLinkPoint();
        Object other$linkPoint = other.getLinkPoint();
        // The nested object is compared by its own equals, so equality here depends on how that
        // class defines it.
        if (this$linkPoint == null ? other$linkPoint != null : !this$linkPoint.equals(other$linkPoint))
        {
            return false;
        }
        Object this$payments = this.getPayments();
        Object other$payments = other.getPayments();
        // List equality compares element by element in order, so the same payments in a different
        // order make the two responses unequal.
        if (this$payments == null ? other$payments != null : !this$payments.equals(other$payments))
        {
            return false;
        }
        Object this$clientPosId = this.getClientPosId();
        Object other$clientPosId = other.getClientPosId();
        if (this$clientPosId == null ? other$clientPosId != null : !this$clientPosId.equals(other$clientPosId))
        {
            return false;
        }
        Object this$posTransactionId = this.getPosTransactionId();
        Object other$posTransactionId = other.getPosTransactionId();
        if (this$posTransactionId == null ? other$posTransactionId != null : !this$posTransactionId.equals(other$posTransactionId))
        {
            return false;
        }
        Object this$status = this.getStatus();
        Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status))
        {
            return false;
        }
        Object this$clientStoreId = this.getClientStoreId();
        Object other$clientStoreId = other.getClientStoreId();
        if (this$clientStoreId == null ? other$clientStoreId != null : !this$clientStoreId.equals(other$clientStoreId))
        {
            return false;
        }
        // Compared as a primitive, with no null case to handle.
        if (this.getTransactionDate() != other.getTransactionDate())
        {
            return false;
        }
        Object this$transactionReference = this.getTransactionReference();
        Object other$transactionReference = other.getTransactionReference();
        if (this$transactionReference == null ? other$transactionReference != null : !this$transactionReference.equals(other$transactionReference))
        {
            return false;
        }
        Object this$cardPrefix = this.getCardPrefix();
        Object other$cardPrefix = other.getCardPrefix();
        if (this$cardPrefix == null ? other$cardPrefix != null : !this$cardPrefix.equals(other$cardPrefix))
        {
            return false;
        }
        Object this$posConfiguration = this.getPosConfiguration();
        Object other$posConfiguration = other.getPosConfiguration();
        if (this$posConfiguration == null ? other$posConfiguration != null : !this$posConfiguration.equals(other$posConfiguration))
        {
            return false;
        }
        return true;
    }

    /**
     * Kept as an overridable hook so subclasses can narrow which objects count as comparable in
     * equals.
     */
    protected boolean canEqual(Object other)
    {
        return other instanceof PosTransactionResponse;
    }

    @Override
    public int hashCode()
    {
        int PRIME = 59;
        // Starts at 1. For each field in declaration order, the running value is multiplied by 59
        // and the field's hash is added, with 43 standing in for a null. Overflow wraps silently.
        // Example: with amount and clientTenderId both null, the first two steps give 1*59+43=102
        // and 102*59+43=6061.
        int result = 1;
        Object $amount = this.getAmount();
        result = result * 59 + ($amount == null ? 43 : $amount.hashCode());
        Object $clientTenderId = this.getClientTenderId();
        result = result * 59 + ($clientTenderId == null ? 43 : $clientTenderId.hashCode());
        Object $transactionId = this.getTransactionId();
        result = result * 59 + ($transactionId == null ? 43 : $transactionId.hashCode());
        Object $linkPoint = this.getLinkPoint();
        result = result * 59 + ($linkPoint == null ? 43 : $linkPoint.hashCode());
        Object $payments = this.getPayments();
        result = result * 59 + ($payments == null ? 43 : $payments.hashCode());
        Object $clientPosId = this.getClientPosId();
        result = result * 59 + ($clientPosId == null ? 43 : $clientPosId.hashCode());
        Object $posTransactionId = this.getPosTransactionId();
        result = result * 59 + ($posTransactionId == null ? 43 : $posTransactionId.hashCode());
        Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        Object $clientStoreId = this.getClientStoreId();
        result = result * 59 + ($clientStoreId == null ? 43 : $clientStoreId.hashCode());
        long $transactionDate = this.getTransactionDate();
        // XOR of the high and low 32-bit halves, truncated to int. For 5 this gives 0^5=5. For
        // 4294967297 (high half 1, low half 1) the low bits cancel and it contributes 0.
        result = result * 59 + (int) ($transactionDate >>> 32 ^ $transactionDate);
        Object $transactionReference = this.getTransactionReference();
        result = result * 59 + ($transactionReference == null ? 43 : $transactionReference.hashCode());
        Object $cardPrefix = this.getCardPrefix();
        result = result * 59 + ($cardPrefix == null ? 43 : $cardPrefix.hashCode());
        Object $posConfiguration = this.getPosConfiguration();
        result = result * 59 + ($posConfiguration == null ? 43 : $posConfiguration.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Nested objects and the payment list appear through their own toString. Null fields print
        // as "null", and the date prints as its raw long number.
        return "PosTransactionResponse(amount=" + this.getAmount() + ", clientTenderId=" + this.getClientTenderId() + ", transactionId=" + this.getTransactionId() + ", linkPoint=" + this.getLinkPoint() + ", payments=" + this.getPayments() + ", clientPosId=" + this.getClientPosId() + ", posTransactionId=" + this.getPosTransactionId() + ", status=" + this.getStatus() + ", clientStoreId=" + this.getClientStoreId() + ", transactionDate=" + this.getTransactionDate() + ", transactionReference=" + this.getTransactionReference() + ", cardPrefix=" + this.getCardPrefix() + ", posConfiguration=" + this.getPosConfiguration() + ")";
    }
}
