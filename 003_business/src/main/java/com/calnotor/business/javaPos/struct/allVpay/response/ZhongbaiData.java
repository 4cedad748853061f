/*
 * Plain data holder for amounts kept as text, order and refund identifiers, a memo and nested
 * fund, user and print objects; Lombok generates the accessors.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

import java.util.List;

import lombok.Data;

@Data
public class ZhongbaiData {
  private String gmt;
  private String codeType;
  private String  orderNo;
  private String  orderId;
  private String  refundNo;
  private String  refundId;
  private String transAmt;
  private String factAmt;
  /**
   * Being a primitive long, it reads 0 when never set, while the other fields stay null.
   */
  private long nti;
  private String memo;
  private List<ZhongbaiFund> funds;
  private ZhongbaiUsr usr;
  private ZhongbaiPrint prn;

}
