/*
 * Holds one promotion row of the order, and here rowno is a long. discshare, popseqno and
 * popeventid are boxed types, so unlike discvalue they stay null until set.
 */
package com.calnotor.business.javaPos.roc.order;

import lombok.Data;

import java.io.Serializable;

/**
 * 上送 ROC ERP 的订单促销明细
 */
@Data
public class RocOrderPop implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entid;
    private String channelid;
    private String shopid;
    private String sheetid;
    private long rowno;
    private String discmode;
    private String disctype;
    private double discvalue;
    private String discsharemode;
    private Double discshare;
    private Long popseqno;
    private String popbillno;
    private String poppolicytype;
    private Long popeventid;
    private String popeventname;
    private String popchannelid;
    private String popchannelmemo;
    private String popmemo;
}
