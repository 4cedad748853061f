/*
 * Describes a QR-code transaction as seven text values: identifiers for the transaction, POS, POS
 * transaction and store, a status, a transaction date and a reference amount. It is a mutable
 * serializable bean with getters and setters. equals and hashCode compare and combine all seven
 * through the getters in the same order. toString prints them in that order too.
 */
package com.calnotor.business.javaPos.struct.fp;

import java.io.Serializable;

public class QrCodeInfo implements Serializable
{
    /**
     * Fixed so serialized instances stay readable after recompiling. Changing it breaks reading
     * earlier streams.
     */
    private static final long serialVersionUID = 1L;
    private String transactionId;
    private String clientPosId;
    private String posTransactionId;
    private String status;
    private String clientStoreId;
    /**
     * Kept as a String, unlike the long date in PosTransactionResponse. The same instant written
     * in two formats therefore makes two objects unequal.
     */
    private String transactionDate;
    /**
     * Text as well, so comparisons are exact string matches with no numeric normalisation.
     */
    private String referenceAmount;

    public String getTransactionId()
    {
        return transactionId;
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

    public String getTransactionDate()
    {
        return transactionDate;
    }

    public String getReferenceAmount()
    {
        return referenceAmount;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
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

    public void setTransactionDate(String transactionDate)
    {
        this.transactionDate = transactionDate;
    }

    public void setReferenceAmount(String referenceAmount)
    {
        this.referenceAmount = referenceAmount;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof QrCodeInfo))
        {
            return false;
        }
        // Cast after the instanceof check. The canEqual call that follows gives a subclass the
        // chance to reject equality with a plain instance.
        QrCodeInfo other = (QrCodeInfo) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        Object this$transactionId = this.getTransactionId();
        Object other$transactionId = other.getTransactionId();
        // Same null-safe pattern for every field: nulls match each other, a null never matches a
        // value, and otherwise String.equals decides.
        if (this$transactionId == null ? other$transactionId != null : !this$transactionId.equals(other$transactionId))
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
        Object this$transactionDate = this.getTransactionDate();
        Object other$transactionDate = other.getTransactionDate();
        // Dates are compared as strings here, character by character.
        if (this$transactionDate == null ? other$transactionDate != null : !this$transactionDate.equals(other$transactionDate))
        {
            return false;
        }
        Object this$referenceAmount = this.getReferenceAmount();
        Object other$referenceAmount = other.getReferenceAmount();
        if (this$referenceAmount == null ? other$referenceAmount != null : !this$referenceAmount.equals(other$referenceAmount))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other)
    {
        // Overridable hook that keeps equals symmetric between this class and subclasses.
        return other instanceof QrCodeInfo;
    }

    @Override
    public int hashCode()
    {
        int PRIME = 59;
        // Folds the seven fields in declaration order: multiply by 59, then add the field's hash,
        // or 43 for null. Example: transactionId "A" (hash 65) gives 1*59+65=124. A null
        // clientPosId then gives 124*59+43=7359.
        int result = 1;
        Object $transactionId = this.getTransactionId();
        result = result * 59 + ($transactionId == null ? 43 : $transactionId.hashCode());
        Object $clientPosId = this.getClientPosId();
        result = result * 59 + ($clientPosId == null ? 43 : $clientPosId.hashCode());
        Object $posTransactionId = this.getPosTransactionId();
        result = result * 59 + ($posTransactionId == null ? 43 : $posTransactionId.hashCode());
        Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        Object $clientStoreId = this.getClientStoreId();
        result = result * 59 + ($clientStoreId == null ? 43 : $clientStoreId.hashCode());
        Object $transactionDate = this.getTransactionDate();
        result = result * 59 + ($transactionDate == null ? 43 : $transactionDate.hashCode());
        Object $referenceAmount = this.getReferenceAmount();
        result = result * 59 + ($referenceAmount == null ? 43 : $referenceAmount.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Null fields print as "null". The fields appear in the same order equals checks them.
        return "QrCodeInfo(transactionId=" + this.getTransactionId() + ", clientPosId=" + this.getClientPosId() + ", posTransactionId=" + this.getPosTransactionId() + ", status=" + this.getStatus() + ", clientStoreId=" + this.getClientStoreId() + ", transactionDate=" + this.getTransactionDate() + ", referenceAmount=" + this.getReferenceAmount() + ")";
    }
}
