/*
 * Builds a stored-value card pay request from the POS input. Only the card, password, amount and
 * serial are filled here; the related serial, receipt, store, order and transaction list are left
 * for the caller to set.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.struct.request.ALiMzkIn;
import com.calnotor.business.model.Transaction;
import com.calnotor.business.util.UUIDUtils;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 阿里储值卡消费/退款/撤销请求：payUserSerial 为本次交易流水，relatedPayUserSerial 为原交易流水
 */
@Data
@NoArgsConstructor
public class ALiMzkPayIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardNumber;
    private String password;
    private double consumeAmount;
    private String payUserSerial;
    private String relatedPayUserSerial;
    private String receiptNumber;
    private String storeName;
    private String orderNo;
    private List<Transaction> transactionList;

    public ALiMzkPayIn(ALiMzkIn in) {
        // A non-empty track wins over cardNo. A null or empty track falls back to cardNo, which
        // may itself be null.
        this.cardNumber = in.getTrack() != null && !in.getTrack().isEmpty() ? in.getTrack() : in.getCardNo();
        this.password = in.getPasswd();
        this.consumeAmount = in.getAmount();
        // The caller's serial is kept when present, even if it is empty. Only null causes a new
        // one to be generated with UUIDUtils.buildPuid.
        this.payUserSerial = in.getPayUserSerial() != null ? in.getPayUserSerial() : UUIDUtils.buildPuid();
    }
}
