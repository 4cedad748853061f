package com.calnotor.business.javaPos.struct.request;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class AddQrCodeTicketIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qrCode;
    private String consumersId;
    private String consumersType;
    private String payCode;
    private double amount;
    private String scene;
    private String consumersCard;
    private List<String> consumersTrgs;
    private String transno;
    private String accntNo;

    // centre-gen
}
