/*
 * The order header, the widest of the four order types. It starts with the same entid, channelid,
 * shopid and sheetid key as the goods, pay and promotion rows, then holds cashier, customer,
 * invoice, totals, delivery and pickup fields. Every field is a plain value with Lombok accessors
 * and no checks, so keeping the totals consistent with the line rows is up to whoever fills it.
 */
package com.calnotor.business.javaPos.roc.order;

import lombok.Data;

import java.io.Serializable;

/**
 * 上送 ROC ERP 的订单头
 */
@Data
public class RocOrderHead implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entid;
    private String channelid;
    private String sheetid;
    /**
     * flag and dealflag are ints, while sendflag and the other flags below are strings.
     */
    private int flag;
    private String sendflag;
    private String ordertype;
    private String shopid;
    private String operator;
    private String orderdate;
    private String senddate;
    private String dealdate;
    private int dealflag;
    private String posid;
    /**
     * invoiceno is a long, matching refinvoiceno further down.
     */
    private long invoiceno;
    private int invoiceneed;
    private String invoicetype;
    private String invoicetitle;
    private String invoicecontent;
    private String posbatchno;
    private String cashierid;
    private String customerno;
    private String customerid;
    private String customername;
    private String custtype;
    private String custclass;
    private String pointcardno;
    private String retgrantno;
    private String staffgrantno;
    private String custgrantno;
    private String grantno;
    private String granttype;
    private double grantshare;
    private double payablevalue;
    private double factpayvalue;
    private double changevalue;
    private double roundvalue;
    /**
     * The round value is held three times, as roundvalue, roundvalue_det and roundvalue_pay, and
     * nothing in the class ties them together.
     */
    private double roundvalue_det;
    private double roundvalue_pay;
    private double totalsalevalue;
    /**
     * totalqty is an int, unlike the double qty on RocOrderGoods.
     */
    private int totalqty;
    private double totaldiscvalue;
    private double custdiscvalue;
    private double popdiscvalue;
    private double tempdiscvalue;
    private String gainsflag;
    private String pointflag;
    private String addflag;
    private String exchangeflag;
    private double gainsvalue;
    private double bankdiscvalue;
    private String refsheetid;
    private String refposid;
    private long refinvoiceno;
    private String receiverdate;
    private String receiverman;
    private String receivermobile;
    private String receiverphone;
    private String addressid;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * longitude and latitude are kept as strings, not numbers.
     */
    private String longitude;
    private String latitude;
    private String limitcarname;
    private String limitcarriername;
    private String deliverytimefrom;
    private String deliverytimeto;
    private String arrivaltimefrom;
    private String arrivaltimeto;
    private int arrivalday;
    private String iscollectionpaym;
    private String pickuptype;
    private String pickupshopid;
    private String pickupshopname;
    private String carno;
    private String cardriver;
    private String cardrivername;
    private String carlineno;
    private String cartbatchno;
    private int ordercount;
    private String note;
}
