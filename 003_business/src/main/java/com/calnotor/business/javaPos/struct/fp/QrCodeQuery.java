/*
 * Builds a query about a scanned QR code from QR details plus the cached order, and carries it as
 * a serializable bean. The two-argument constructor copies the QR's iat and uid, and takes the
 * terminal number, terminal serial number and shop code from the cached order. It also stamps the
 * current time and sets posType to 0. referenceAmount is left null until setReferenceAmount is
 * called. The fields are public as well as reachable through the accessors, so either path changes
 * the same state that equals, hashCode and toString read.
 */
package com.calnotor.business.javaPos.struct.fp;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.util.fppay.FPAppQRInfo;

import java.io.Serializable;
import java.util.Date;

public class QrCodeQuery implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The fields are public, so code can change them without the setters, and those changes still
     * count in equals and hashCode.
     */
    public String cashierName;
    public String cashierId;
    public int posType;
    public long transactionDate;
    public long qrIat;
    public String qrUid;
    public String clientPosId;
    public String posTransactionId;
    public String clientStoreId;
    public String referenceAmount;

    /**
     * Leaves references null and numbers 0, for callers that fill every field through the setters
     * afterwards.
     */
    public QrCodeQuery()
    {
    }

    /**
     * Throws NullPointerException if either argument is null or getOrder() returns null.
     * getOrder() is called once per assignment, so every value comes from whatever order it
     * returns at that moment.
     */
    public QrCodeQuery(FPAppQRInfo fpAppQRInfo, CacheModel cacheModel)
    {
        // cashierName, cashierId and clientPosId below all receive the same terminal number.
        this.cashierName = cacheModel.getOrder().getTerminalNo();
        this.cashierId = cacheModel.getOrder().getTerminalNo();
        // Always 0 when built through this constructor. Another value has to be set afterwards.
        this.posType = 0;
        // Current time in epoch milliseconds at construction. Two queries built from the same QR
        // and order a moment apart therefore differ in transactionDate, and so are unequal.
        Date date = new Date();
        this.transactionDate = date.getTime();
        // iat and uid come straight from the QR info, with no check that they are present.
        this.qrIat = fpAppQRInfo.getIat();
        this.qrUid = fpAppQRInfo.getUid();
        this.clientPosId = cacheModel.getOrder().getTerminalNo();
        // The terminal serial number becomes the POS transaction id.
        this.posTransactionId = cacheModel.getOrder().getTerminalSno();
        this.clientStoreId = cacheModel.getOrder().getShopCode();
    }

    public String getCashierName()
    {
        return cashierName;
    }

    public String getCashierId()
    {
        return cashierId;
    }

    public int getPosType()
    {
        return posType;
    }

    public long getTransactionDate()
    {
        return transactionDate;
    }

    public long getQrIat()
    {
        return qrIat;
    }

    public String getQrUid()
    {
        return qrUid;
    }

    public String getClientPosId()
    {
        return clientPosId;
    }

    public String getPosTransactionId()
    {
        return posTransactionId;
    }

    public String getClientStoreId()
    {
        return clientStoreId;
    }

    public String getReferenceAmount()
    {
        return referenceAmount;
    }

    public void setCashierName(String cashierName)
    {
        this.cashierName = cashierName;
    }

    public void setCashierId(String cashierId)
    {
        this.cashierId = cashierId;
    }

    public void setPosType(int posType)
    {
        this.posType = posType;
    }

    public void setTransactionDate(long transactionDate)
    {
        this.transactionDate = transactionDate;
    }

    public void setQrIat(long qrIat)
    {
        this.qrIat = qrIat;
    }

    public void setQrUid(String qrUid)
    {
        this.qrUid = qrUid;
    }

    public void setClientPosId(String clientPosId)
    {
        this.clientPosId = clientPosId;
    }

    public void setPosTransactionId(String posTransactionId)
    {
        this.posTransactionId = posTransactionId;
    }

    public void setClientStoreId(String clientStoreId)
    {
        this.clientStoreId = clientStoreId;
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
        if (!(o instanceof QrCodeQuery))
        {
            return false;
        }
        QrCodeQuery other = (QrCodeQuery) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        Object this$cashierName = this.getCashierName();
        Object other$cashierName = other.getCashierName();
        if (this$cashierName == null ? other$cashierName != null : !this$cashierName.equals(other$cashierName))
        {
            return false;
        }
        Object this$cashierId = this.getCashierId();
        Object other$cashierId = other.getCashierId();
        if (this$cashierId == null ? other$cashierId != null : !this$cashierId.equals(other$cashierId))
        {
            return false;
        }
        // posType, transactionDate and qrIat are primitives, so they are compared directly with no
        // null handling.
        if (this.getPosType() != other.getPosType())
        {
            return false;
        }
        if (this.getTransactionDate() != other.getTransactionDate())
        {
            return false;
        }
        if (this.getQrIat() != other.getQrIat())
        {
            return false;
        }
        Object this$qrUid = this.getQrUid();
        Object other$qrUid = other.getQrUid();
        if (this$qrUid == null ? other$qrUid != null : !this$qrUid.equals(other$qrUid))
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
        Object this$clientStoreId = this.getClientStoreId();
        Object other$clientStoreId = other.getClientStoreId();
        if (this$clientStoreId == null ? other$clientStoreId != null : !this$clientStoreId.equals(other$clientStoreId))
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
        return other instanceof QrCodeQuery;
    }

    @Override
    public int hashCode()
    {
        int PRIME = 59;
        // Starts at 1 and, per field, multiplies by 59 before adding the field's hash, with 43 for
        // null references. posType is added as its int value, and the two longs are folded.
        // Example: a null cashierName gives 1*59+43=102. A null cashierId then gives
        // 102*59+43=6061.
        int result = 1;
        Object $cashierName = this.getCashierName();
        result = result * 59 + ($cashierName == null ? 43 : $cashierName.hashCode());
        Object $cashierId = this.getCashierId();
        result = result * 59 + ($cashierId == null ? 43 : $cashierId.hashCode());
        result = result * 59 + this.getPosType();
        long $transactionDate = this.getTransactionDate();
        // XOR of the high and low halves of the millisecond value, cast to int. A value below
        // 2^32, such as 5, contributes itself, here 5.
        result = result * 59 + (int) ($transactionDate >>> 32 ^ $transactionDate);
        long $qrIat = this.getQrIat();
        // Same fold for qrIat. A value of 0 contributes nothing beyond the multiplication by 59.
        result = result * 59 + (int) ($qrIat >>> 32 ^ $qrIat);
        Object $qrUid = this.getQrUid();
        result = result * 59 + ($qrUid == null ? 43 : $qrUid.hashCode());
        Object $clientPosId = this.getClientPosId();
        result = result * 59 + ($clientPosId == null ? 43 : $clientPosId.hashCode());
        Object $posTransactionId = this.getPosTransactionId();
        result = result * 59 + ($posTransactionId == null ? 43 : $posTransactionId.hashCode());
        Object $clientStoreId = this.getClientStoreId();
        result = result * 59 + ($clientStoreId == null ? 43 : $clientStoreId.hashCode());
        Object $referenceAmount = this.getReferenceAmount();
        result = result * 59 + ($referenceAmount == null ? 43 : $referenceAmount.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // Null fields print as "null". The time values print as raw long numbers.
        return "QrCodeQuery(cashierName=" + this.getCashierName() + ", cashierId=" + this.getCashierId() + ", posType=" + this.getPosType() + ", transactionDate=" + this.getTransactionDate() + ", qrIat=" + this.getQrIat() + ", qrUid=" + this.getQrUid() + ", clientPosId=" + this.getClientPosId() + ", posTransactionId=" + this.getPosTransactionId() + ", clientStoreId=" + this.getClientStoreId() + ", referenceAmount=" + this.getReferenceAmount() + ")";
    }
}
