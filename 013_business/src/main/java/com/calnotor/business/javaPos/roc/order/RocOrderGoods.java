/*
 * Holds one goods line of the outgoing order, keyed by the same entid, channelid, shopid and
 * sheetid as the head, pay and promotion rows. Quantity and value fields are doubles.
 */
package com.calnotor.business.javaPos.roc.order;

import lombok.Data;

import java.io.Serializable;

/**
 * 上送 ROC ERP 的订单商品行
 */
@Data
public class RocOrderGoods implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entid;
    private String channelid;
    private String shopid;
    private String sheetid;
    private int rowno;
    private String mfid;
    private String saleman;
    private String gdid;
    private String gdskuid;
    private String barcode;
    private String gdtype;
    private String isflag;
    private String batchno;
    private String msuid;
    private String catid;
    private String brandid;
    private double pknumber;
    private double qty;
    private double price;
    private double salevalue;
    private double discvalue;
    private double roundvalue;
    private double transvalue;
    /**
     * refposid and refinvoiceno form the same reference pair that RocOrderHead declares, with
     * refinvoiceno a long in both.
     */
    private String refposid;
    private long refinvoiceno;
    private String scandate;
    private String inputbarcode;
    private String glodenflag;
    private String giftflag;
    private double point;
}
