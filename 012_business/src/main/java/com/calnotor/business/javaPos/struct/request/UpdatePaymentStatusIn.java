/*
 * Reports which payment lines of a sale succeeded and which failed, using PaymentInfo lists, along
 * with shop, pay code, scene and rate-recalculation settings.
 */
package com.calnotor.business.javaPos.struct.request;

import java.io.Serializable;

import java.util.List;
import com.calnotor.business.javaPos.struct.PaymentInfo;
import lombok.Data;

@Data
public class UpdatePaymentStatusIn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * amount is a String here, unlike the double amounts in the other payment inputs.
     */
    private String amount;
    private String cutMode;
    private List<PaymentInfo> failList;
    private String isCalcForRate;
    private String newRateAmt;
    private String payCode;
    private String puid;
    private String scene;
    private String shopCode;
    private List<PaymentInfo> successList;
}
