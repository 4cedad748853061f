/*
 * Holds the fields of a card-sale request with no constructor or accessors.
 */
package com.calnotor.business.model.mzk.request;

import com.calnotor.business.model.SellCard;

import java.io.Serializable;
import java.util.List;

public class CardSellIn implements Serializable {
  private static final long serialVersionUID = 1L;

  private  String storeCode;

  private  String operateNumber;

  private  String  receiptNumber;

  private String cashierDeskCode;

  private  String  orderNo;

  private  String payUserSerial;

  /**
   * The amount is a String here, while the activation request holds it as a double.
   */
  private String payAmount;

  private List<SellCard> sellCardList;
}
