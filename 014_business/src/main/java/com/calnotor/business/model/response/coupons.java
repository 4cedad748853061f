/*
 * Mutable bean of ten String fields for coupon data, with Lombok generating a getter and setter
 * for each; it has no validation, so unset fields read as null.
 */
package com.calnotor.business.model.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class coupons {
   private String qimage;
   private String qsource;
   private String qbarcode;
   private String qtype;
   private String sdate;
   private String edate;
   private String qname;
   private String qmz;
   private String usetip;
   private String qdesc;
}
